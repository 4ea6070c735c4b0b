package server;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the manager tree (com.manager, com.lib).
 */
final class ManagerEndpoints {
    private ManagerEndpoints() {
    }

    static void register(Registry r) {
    }
}
