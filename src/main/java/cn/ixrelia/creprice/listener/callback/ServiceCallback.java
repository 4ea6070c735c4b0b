/*
 * Receives loaded service information, with errors reported through the inherited ErrorCallback
 * methods.
 */
package cn.ixrelia.creprice.listener.callback;

import cn.ixrelia.creprice.basic.entity.ServiceInfo;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

public interface ServiceCallback extends ErrorCallback {
    void onServiceInfo(ServiceInfo serviceInfo);
}
