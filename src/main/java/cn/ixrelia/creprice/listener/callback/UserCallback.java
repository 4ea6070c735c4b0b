/*
 * Receives a loaded UserInfo, or a failure as an ErrorInfo through onError(ErrorInfo).
 */
package cn.ixrelia.creprice.listener.callback;

import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.UserInfo;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

public interface UserCallback extends ErrorCallback {
    void onUserInfo(UserInfo userInfo);
	
	void onError(ErrorInfo errorInfo);
}
