package cn.ixrelia.creprice.trend.callback;

import cn.ixrelia.creprice.basic.entity.SearchAllowResult;

/**
 * Answer of SearchCheckRequest: whether the user may look at the place searched for.
 */
public interface SearchAllowCallback extends ErrorCallback {
    void onSearchAllowed(SearchAllowResult result);

    /**
     * The server refused (403).
     */
    void onSearchNotAllowed();
}
