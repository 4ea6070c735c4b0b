/*
 * Receives one loaded protocol, with errors reported through the inherited ErrorCallback methods.
 */
package cn.ixrelia.creprice.listener.callback;

import cn.ixrelia.creprice.basic.entity.Protocol;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

public interface ProtocolCallback extends ErrorCallback {
    void onProtocol(Protocol protocol);
}
