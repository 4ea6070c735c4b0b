/*
 * Builds a paged article-list request, sends it through NetController.execute and hands the parsed
 * ArticleListInfo to a weakly held ArticleListCallback. The articleType argument picks both the
 * endpoint and whether a type filter is sent. Every failure path, transport or non-200, goes
 * through handleError, which reports only a parsed, non-null error message.
 */
package cn.ixrelia.creprice.listener;

import cn.ixrelia.creprice.basic.entity.ArticleListInfo;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.callback.ArticleListCallback;

import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ArticleListLoader {

    /**
     * Held weakly so a pending request does not keep the callback alive; each delivery re-checks
     * get() and drops the result once the referent is gone.
     */
    private WeakReference<ArticleListCallback> viewRef;

    public ArticleListLoader(ArticleListCallback callback) {
        viewRef = new WeakReference<>(callback);
    }

    /**
     * Parses the text as an error response and calls onError2 only when the parse gives an
     * ErrorInfo with a non-null message and the callback is still reachable; otherwise nothing is
     * reported. Transport failures pass their message here too, so they reach the view only if
     * that message parses as an error body.
     */
    private void handleError(String responseStr) {
        ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(responseStr);
        if (errorInfo != null && viewRef != null && viewRef.get() != null) {
            if (errorInfo.getMessage() != null) {
                viewRef.get().onError2(errorInfo.getMessage());
            }
        }
    }

    public void loadArticles(String articleId, int page, String articleType) {
        Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
        map.put("page", String.valueOf(page));
        map.put("source", "21");
        // Video articles use their own request and are not filtered by type
        if (!Util.isEmpty(articleType) && !"video".equals(articleType)) {
            map.put("type", articleType);
        }
        if (!Util.isEmpty(articleId)) {
            map.put("articleId", articleId);
        }

        // Only the exact value "video" selects article_video_list; empty or any other type uses
        // article_list. For example "news" gives article_list with type=news, and "video" gives
        // the video list with no type parameter.
        String reqUrl = Network.getUrl(Util.isEmpty(articleType) || !"video".equals(articleType) ?
                Network.RequestID.article_list : Network.RequestID.article_video_list);
        OkHttpRequest okHttpRequest = new OkHttpRequest(reqUrl, map, 0);
        NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {
            @Override
            public void onError(int code, String message) {
                handleError(message);
            }

            @Override
            public void onResponse(int code, String response) {
                try {
                    if (code == 200) {
                        // A null parse result is dropped without any callback, so the view hears
                        // nothing in that case.
                        ArticleListInfo articleListInfo = (ArticleListInfo) ApiResponseParser.parseArticleList(response);
                        if (viewRef != null && viewRef.get() != null && articleListInfo != null) {
                            viewRef.get().onArticleList(articleListInfo);
                        }
                    } else {
                        handleError(response);
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or from the callback itself are only printed; the
                    // view gets no error call.
                    e.printStackTrace();
                }
            }
        });
    }

}
