package cn.ixrelia.creprice.listener.callback;

import cn.ixrelia.creprice.basic.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.UserInfo;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

public interface UserCallback extends ErrorCallback {
    void onUserInfo(UserInfo userInfo);
	
	void onError(ErrorInfo errorInfo);
}
