package server;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of discovery (com.lanlavio): estates around, photos and their audit.
 */
final class DiscoveryEndpoints {
    private DiscoveryEndpoints() {
    }

    static void register(Registry r) {
    }
}
