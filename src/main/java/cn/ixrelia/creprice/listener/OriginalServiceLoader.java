/*
 * Fetches the current user's original-service info using the session user token and delivers the
 * parsed ServiceInfo to a weakly held ServiceCallback on HTTP 200. Transport errors, non-200 codes
 * and exceptions while building the request all end as onError2 with an empty message, so the
 * callback cannot tell these cases apart.
 */
package cn.ixrelia.creprice.listener;

import cn.ixrelia.creprice.basic.entity.ServiceInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.callback.ServiceCallback;

import com.seltarel.UserSessionManager;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class OriginalServiceLoader {

    /**
     * Weak reference to the receiver; each delivery checks both the reference and its referent.
     */
    private WeakReference<ServiceCallback> viewRef;

    public OriginalServiceLoader(ServiceCallback regCallback) {
        viewRef = new WeakReference<>(regCallback);
    }

    public void loadOriginalService() {
        try {
            Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
            // A missing session or user info throws here and is reported through the outer catch.
            map.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());
            String reqUrl = Network.getUrl(Network.RequestID.get_original_service);
            OkHttpRequest okHttpRequest = new OkHttpRequest(reqUrl, map, 0);
            NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {
                // Transport errors are reported as onError with an empty message.
                @Override
                public void onError(int code, String message) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().onError2("");
                    }
                }

                @Override
                public void onResponse(int code, String responseStr) {
                    if (code == 200) {
                        // The parsed value is forwarded without a null check; the callback
                        // receives whatever the parser returns.
                        ServiceInfo serviceInfo = (ServiceInfo) ApiResponseParser.parseServiceInfo(responseStr);
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().onServiceInfo(serviceInfo);
                        }
                    } else {
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().onError2("");
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onError2("");
            }
        }
    }

}
