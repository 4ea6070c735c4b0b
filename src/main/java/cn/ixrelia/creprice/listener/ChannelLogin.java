/*
 * Acts as the StringPairCallback that receives an account and password, encrypts the pair into one
 * content parameter and posts it to the channel login endpoint. The outcome goes to a weakly held
 * UserCallback: onUserInfo on HTTP 200, onError with a parsed ErrorInfo on other codes, and
 * onError2 for transport failures or exceptions thrown while building the request.
 */
package cn.ixrelia.creprice.listener;

import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.UserInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.callback.StringPairCallback;
import cn.ixrelia.creprice.listener.callback.UserCallback;
import cn.ixrelia.creprice.trend.request.BaseRequest;
import cn.ixrelia.creprice.util.CryptoUtil;

import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ChannelLogin extends BaseRequest implements StringPairCallback {

    /**
     * Weak reference so the login request does not keep the page alive; callbacks are skipped once
     * it is collected.
     */
    private WeakReference<UserCallback> viewRef;

    public ChannelLogin(UserCallback page) {
        viewRef = new WeakReference<>(page);
    }

    @Override
    public void onResult(String account, String password) {
        try {
            Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
            // The credentials are never sent as separate parameters; the server receives only the
            // CryptoUtil output under content.
            map.put("content", CryptoUtil.encrypt(account, password));
            map.put("channel", "crea.web");
            String reqUrl = Network.getUrl(Network.RequestID.login_for_channel);
            OkHttpRequest okHttpRequest = new OkHttpRequest(reqUrl, map, 0);
            NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {
                // Transport errors are reported as onError2 with the transport message.
                @Override
                public void onError(int code, String message) {
                    UserCallback view = viewRef != null ? viewRef.get() : null;
                    if (view != null) {
                        view.onError2(message);
                    }
                }

                @Override
                public void onResponse(int code, String responseStr) {
                    if (code == 200) {
                        // The parsed value is forwarded without a null check, so the callback must
                        // accept whatever the parser returns for this body.
                        UserInfo userInfo = (UserInfo) ApiResponseParser.parseUserInfo(responseStr);
                        UserCallback view = viewRef != null ? viewRef.get() : null;
                        if (view != null) {
                            view.onUserInfo(userInfo);
                        }
                    } else {
                        // For non-200 codes the body is parsed as an error response and the
                        // resulting ErrorInfo object is passed on without any check on its
                        // contents.
                        ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(responseStr);
                        UserCallback view = viewRef != null ? viewRef.get() : null;
                        if (view != null) {
                            view.onError(errorInfo);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from encryption, URL lookup or request setup ends here and is reported
            // as onError2 with an empty message.
            if (viewRef != null) {
                viewRef.get().onError2("");
            }
        }
    }
}
