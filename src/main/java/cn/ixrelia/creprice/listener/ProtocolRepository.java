/*
 * Implements ProtocolManager with four independent protocol requests that share no state.
 * addListener and loadPrivacyProtocol read protocol_info and decode the body with Gson into
 * Protocol. requestProtocol reads the user's protocol_state, and fetchProtocol posts a type 1
 * request to the same protocol_state URL with a protocol number and device details. Unlike the
 * other loaders, listeners are held strongly and called directly with no null checks. The first
 * three use enqueue with a StringCallback, while fetchProtocol uses execute with a StatusCallback
 * and sees status codes.
 */
package cn.ixrelia.creprice.listener;

import android.content.Context;
import android.text.TextUtils;

import cn.ixrelia.creprice.basic.entity.Protocol;
import cn.ixrelia.creprice.basic.entity.ProtocolState;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.DeviceInfo;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.callback.ProtocolCallback;
import cn.ixrelia.creprice.listener.callback.ProtocolManager;
import cn.ixrelia.creprice.listener.callback.ProtocolStateCallback;

import com.google.gson.Gson;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.StringCallback;
import com.mivenia.module.net.UrlUtil;

import java.util.Map;

public class ProtocolRepository implements ProtocolManager {

    @Override
    public void addListener(final ProtocolStateCallback listener) {
        // No protocolType is sent here, unlike loadPrivacyProtocol, which adds
        // protocolType=privacy to the same endpoint.
        Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
        String reqUrl = Network.getUrl(Network.RequestID.protocol_info);
        OkHttpRequest okHttpRequest = new OkHttpRequest(reqUrl, map, 0);
        NetController.getInstance().enqueue(okHttpRequest.build(), new StringCallback() {
            @Override
            public void onSuccess(String responseStr) {
                // A Gson failure is only printed, and the listener gets no call. A transport or
                // HTTP error, by contrast, delivers null.
                try {
                    Protocol protocol = new Gson().fromJson(responseStr, Protocol.class);
                    listener.onProtocolLoaded(protocol);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
                // Transport or HTTP failure delivers a null Protocol, so onProtocolLoaded must
                // accept null.
                listener.onProtocolLoaded(null);
            }
        });
    }

    @Override
    public void requestProtocol(String userToken, final ProtocolStateCallback listener) {
        Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
        // The token is taken from the caller rather than from a session, so a null or stale token
        // is sent as given.
        map.put("userToken", userToken);

        String reqUrl = Network.getUrl(Network.RequestID.protocol_state);
        OkHttpRequest okHttpRequest = new OkHttpRequest(reqUrl, map, 0);
        NetController.getInstance().enqueue(okHttpRequest.build(), new StringCallback() {
            @Override
            public void onSuccess(String responseStr) {
                // A null state, which Gson returns for an empty body, is dropped silently. Only a
                // transport or HTTP error delivers null to onProtocolState.
                try {
                    ProtocolState protocolState = new Gson().fromJson(responseStr, ProtocolState.class);
                    if (protocolState != null) {
                        listener.onProtocolState(protocolState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
                listener.onProtocolState(null);
            }
        });
    }

    @Override
    public void fetchProtocol(Context context, String userToken, String protocolNo,
                              final ProtocolStateCallback listener) {
        Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
        map.put("userToken", userToken);
        map.put("protocolNo", protocolNo);
        map.put("deviceName", DeviceInfo.getDeviceName(context.getApplicationContext()));
        map.put("deviceId", DeviceInfo.getDeviceId(context.getApplicationContext()));
        String reqUrl = Network.getUrl(Network.RequestID.protocol_state);
        OkHttpRequest okHttpRequest = new OkHttpRequest(reqUrl, map, 1);
        NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {
            @Override
            public void onError(int code, String message) {
                // Transport failure passes the raw message to onProtocolMessage instead of
                // signalling no protocol.
                listener.onProtocolMessage(message);
            }

            @Override
            public void onResponse(int code, String responseStr) {
                // An empty body counts as done whatever the code, so onNoProtocol is called. A
                // non-empty body calls onNoProtocol only when isResponseValid(code, body) is true;
                // otherwise the listener gets no call at all.
                if (TextUtils.isEmpty(responseStr)) {
                    listener.onNoProtocol();
                } else {
                    boolean isValidResponse = ApiResponseParser.isResponseValid(code, responseStr);
                    if (isValidResponse) {
                        listener.onNoProtocol();
                    }
                }
            }
        });
    }

    /**
     * Unlike addListener, a Gson failure also delivers null. If the listener's own onProtocol
     * throws, the same catch calls it a second time with null.
     */
    public void loadPrivacyProtocol(final ProtocolCallback listener) {
        Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
        map.put("protocolType", "privacy");
        String reqUrl = Network.getUrl(Network.RequestID.protocol_info);
        OkHttpRequest okHttpRequest = new OkHttpRequest(reqUrl, map, 0);
        NetController.getInstance().enqueue(okHttpRequest.build(), new StringCallback() {
            @Override
            public void onError(int code, String message) {
                listener.onProtocol(null);
            }

            @Override
            public void onSuccess(String responseStr) {
                try {
                    Protocol protocol = new Gson().fromJson(responseStr, Protocol.class);
                    listener.onProtocol(protocol);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onProtocol(null);
                }
            }

        });
    }
}
