package server;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the older versions (Gen A and Gen B screens).
 */
final class OlderEndpoints {
    private OlderEndpoints() {
    }

    static void register(Registry r) {
    }
}
