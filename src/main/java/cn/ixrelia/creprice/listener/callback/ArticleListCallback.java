/*
 * Receives a loaded article list; errors arrive through the methods inherited from ErrorCallback.
 */
package cn.ixrelia.creprice.listener.callback;

import cn.ixrelia.creprice.basic.entity.ArticleListInfo;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

public interface ArticleListCallback extends ErrorCallback {
	void onArticleList(ArticleListInfo articleListInfo);
}
