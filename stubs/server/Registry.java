package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the shared table of endpoints. Each
 * area class adds its own in a static {@code register(Registry)}; a route is a path ("/sup/v2/protocol",
 * any host), a host and a path ("api.homedata.example/csfc/v2/ha/summary"), or either of them ending
 * in "*" for a prefix. The most specific route wins: host before path alone, exact before prefix,
 * longer prefix before shorter.
 */
public final class Registry {
    private final Map<String, Endpoint> exact = new LinkedHashMap<>();
    private final Map<String, Endpoint> prefixes = new LinkedHashMap<>();

    public Registry add(String route, Endpoint endpoint) {
        if (route.endsWith("*")) {
            prefixes.put(route.substring(0, route.length() - 1), endpoint);
        } else {
            exact.put(route, endpoint);
        }
        return this;
    }

    /** The same endpoint under several routes. */
    public Registry add(Endpoint endpoint, String... routes) {
        for (String route : routes) {
            add(route, endpoint);
        }
        return this;
    }

    Endpoint find(String host, String path) {
        Endpoint e = exact.get(host + path);
        if (e == null) {
            e = exact.get(path);
        }
        if (e != null) {
            return e;
        }
        String best = null;
        for (String prefix : prefixes.keySet()) {
            boolean hit = prefix.startsWith("/") ? path.startsWith(prefix) : (host + path).startsWith(prefix);
            if (hit && (best == null || rank(prefix) > rank(best))) {
                best = prefix;
            }
        }
        return best == null ? null : prefixes.get(best);
    }

    private static int rank(String prefix) {
        return (prefix.startsWith("/") ? 0 : 100000) + prefix.length();
    }
}
