/*
 * Receives protocol lookup results: the user's protocol state, a loaded protocol, a no-protocol
 * signal or a text message. BindActivity acts only on onProtocolState.
 */
package cn.ixrelia.creprice.listener.callback;

import cn.ixrelia.creprice.basic.entity.Protocol;
import cn.ixrelia.creprice.basic.entity.ProtocolState;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

public interface ProtocolStateCallback extends ErrorCallback {
    void onProtocolState(ProtocolState protocolState);

    void onProtocolLoaded(Protocol protocol);

    void onNoProtocol();

    void onProtocolMessage(String message);
}
