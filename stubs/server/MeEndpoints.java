package server;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of me and news: articles, feedback, VIP status, subscriptions.
 */
final class MeEndpoints {
    private MeEndpoints() {
    }

    static void register(Registry r) {
    }
}
