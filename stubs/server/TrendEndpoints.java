package server;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of trend: follows and trend details.
 */
final class TrendEndpoints {
    private TrendEndpoints() {
    }

    static void register(Registry r) {
    }
}
