/*
 * Requests one ad from the ad-info endpoint and passes it to an AdItemCallback held through a weak
 * reference. loadAd sends the request through the NetController singleton. A status-200 body is
 * parsed into an AdItemEntity, while any other status or a transport error goes to
 * showErrorMessage, which reports the parsed error message through onError2. Nothing reaches the
 * callback once it has been garbage-collected.
 */
package cn.ixrelia.creprice.listener;

import com.ixlezo.entity.AdItemEntity;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.callback.AdItemCallback;

import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AdPresenter {
    /**
     * Weak so that a pending request does not keep the callback alive.
     */
    private WeakReference<AdItemCallback> viewRef;

    public AdPresenter(AdItemCallback callback) {
        viewRef = new WeakReference<AdItemCallback>(callback);
    }

    private void showErrorMessage(String result) {
        // Only the message field is shown; a null parse result or a null message is silently
        // dropped.
        ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(result);
        if (errorInfo != null && viewRef != null && viewRef.get() != null && errorInfo.getMessage() != null) {
            viewRef.get().onError2(errorInfo.getMessage());
        }
    }



    public void loadAd() {
        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        params.put("pageIndex", "1");
        // Page 1 with a page size of 1 asks for a single ad.
        params.put("pageSize", "1");
        String url = Network.getUrl(Network.RequestID.get_ad_info);
        OkHttpRequest request = new OkHttpRequest(url, params, 0);
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onResponse(final int statusCode, final String result) {
                try {
                    if (statusCode == 200) {
                        AdItemEntity adItem = (AdItemEntity) ApiResponseParser.parseAdInfo(result);
                        if (adItem != null && viewRef != null && viewRef.get() != null) {
                            viewRef.get().onAdItem(adItem);
                        }
                    } else {
                        showErrorMessage(result);
                    }
                } catch (Exception e) {
                    // A parse or callback exception is only printed, so the callback gets no
                    // reply.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showErrorMessage(errorMessage);
            }
        });
    }

}
