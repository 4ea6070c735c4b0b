package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): what the server sends back.
 */
public final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the object (a Gson tree, a Map, a List or a bean) as JSON. */
    public static Reply json(Object value) {
        return json(200, value);
    }

    public static Reply json(int status, Object value) {
        return text(status, "application/json; charset=utf-8", GSON.toJson(value));
    }

    public static Reply xml(String xml) {
        return text(200, "text/xml; charset=utf-8", xml);
    }

    public static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The error body that the app's parsers read (ApiResponseParser.parseErrorResponse,
     * ErrorResponseInterceptor: {"error":{"code","message","detail","detailInfo"}}; isResponseValid
     * and parseErrorGson read code, message and detail at the top too), with the HTTP status as the code.
     */
    public static Reply error(int status, String message, String detail, Object detailInfo) {
        java.util.Map<String, Object> error = Json.obj("code", status, "message", message, "detail", detail);
        if (detailInfo != null) {
            error.put("detailInfo", detailInfo);
        }
        return json(status, Json.obj("code", status, "message", message, "detail", detail, "error", error));
    }

    public static Reply error(int status, String message, String detail) {
        return error(status, message, detail, null);
    }
}
