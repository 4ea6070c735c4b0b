/*
 * Receives a loaded ad item; failures come through the inherited ErrorCallback methods.
 */
package cn.ixrelia.creprice.listener.callback;

import com.ixlezo.entity.AdItemEntity;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

public interface AdItemCallback extends ErrorCallback {
	void onAdItem(AdItemEntity adItem);
}
