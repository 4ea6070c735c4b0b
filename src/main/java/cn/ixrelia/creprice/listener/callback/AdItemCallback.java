package cn.ixrelia.creprice.listener.callback;

import cn.ixrelia.creprice.basic.entity.AdItemEntity;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

public interface AdItemCallback extends ErrorCallback {
	void onAdItem(AdItemEntity adItem);
}
