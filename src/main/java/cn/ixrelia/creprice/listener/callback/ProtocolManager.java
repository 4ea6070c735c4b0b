/*
 * Requests protocol data for a user token and reports the outcome to a ProtocolStateCallback;
 * BindActivity calls requestProtocol on a ProtocolRepository.
 */
package cn.ixrelia.creprice.listener.callback;

import android.content.Context;

public interface ProtocolManager {
    public void addListener(ProtocolStateCallback callback);

    public void requestProtocol(String userToken, ProtocolStateCallback callback);

    public void fetchProtocol(Context context, String userToken, String protocolNo, ProtocolStateCallback callback);
}
