/*
 * OkHttp interceptor that reads each response body that has a content type. For HTTP 401 or 409 it
 * parses the JSON "error" object and passes its message, plus any "detailInfo" object, to
 * ApiErrorHandler. The response then continues with a rebuilt body.
 */
package cn.ixrelia.creprice.util;

import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.ApiErrorHandler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 这个类是拦截API接口返回的错误码
 */

public class ErrorResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.body() != null && response.body().contentType() != null) {
            MediaType mediaType = response.body().contentType();
            // string() consumes the one-shot body and holds all of it in memory, which is why the
            // body is rebuilt below.
            String responseBodyString = response.body().string();
            int code = response.code(); //获取错误码
            if (code == 401 || code == 409) {
                try {
                    JSONObject json = new JSONObject(responseBodyString);
                    JSONObject err = json.getJSONObject("error");
                    ErrorInfo errorInfo = ApiResponseParser.parseErrorGson(err.toString());
                    if (err.has("detailInfo")) {
                        JSONObject detailInfo = null;
                        try {
                            // If detailInfo is present but is not a JSON object, the exception is
                            // printed and a null detail is passed on.
                            detailInfo = err.getJSONObject("detailInfo");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ApiErrorHandler.handleErrorWithData(response.code(), errorInfo.getMessage(), detailInfo);
                    } else {
                        ApiErrorHandler.handleError(response.code(), errorInfo.getMessage());
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a non-JSON body or no "error" key, is only
                    // printed, and the response is still returned.
                    e.printStackTrace();
                }

            }
            // 响应体已被读取，需重新包装后返回
            ResponseBody resultBody = ResponseBody.create(mediaType, responseBodyString);
            return response.newBuilder().body(resultBody).build();
        }
        // A response with no body or no content type is returned untouched, even on 401 or 409.
        return response;
    }
}
