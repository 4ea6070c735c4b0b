package server;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): one answer of the server, computed
 * from the request and the {@link Data}.
 */
public interface Endpoint {
    Reply answer(Call call) throws Exception;
}
