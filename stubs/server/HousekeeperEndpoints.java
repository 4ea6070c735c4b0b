package server;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the housekeeper tree (com.belvetra.housekeeper).
 */
final class HousekeeperEndpoints {
    private HousekeeperEndpoints() {
    }

    static void register(Registry r) {
    }
}
