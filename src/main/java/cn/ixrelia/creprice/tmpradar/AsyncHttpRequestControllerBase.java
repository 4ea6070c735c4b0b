package cn.ixrelia.creprice.tmpradar;

import com.ixlezo.util.RequestSigner;
import com.lib.util.LC;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * 请求控制器的基类：向房价网站发出 GET 请求，结果交给子类的 onRequestSuccess / onRequestFailure；
 * 子类再通过 mRequestListener 告诉页面。
 */
public class AsyncHttpRequestControllerBase {

    public interface SimpleOnHttpRequestListener {
        void onRequestStarted();

        /** statusCode 为 HTTP 状态（200 为成功），data 为解析出的结果，失败时为 null */
        void onRequestFinished(int statusCode, Object data);
    }

    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    protected SimpleOnHttpRequestListener mRequestListener;

    /**
     * 发出请求。cityHost 为 true 时发往该城市的站点（http://城市代码.realty.example），否则发往
     * http://api.realty.example；sign 为 true 时参数加上签名（地址以 _sec.html 结尾的接口要求签名）。
     */
    protected void get(String path, boolean sign, boolean cityHost, String cityCode, RequestParams params) {
        String url = "http://" + (cityHost ? cityCode : "api") + ".realty.example" + path;
        if (params == null) {
            params = new RequestParams();
        }
        if (sign) {
            RequestSigner.sign(url, params);
        }
        LC.n(url, params);
        sClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onRequestSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onRequestFailure(statusCode, headers, responseBody);
            }
        });
    }

    public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody) {
    }
}
