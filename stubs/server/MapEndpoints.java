package server;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the map tab and nearby: price cards and bubbles, estate lists, rankings, search.
 */
final class MapEndpoints {
    private MapEndpoints() {
    }

    static void register(Registry r) {
    }
}
