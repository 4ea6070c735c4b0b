/*
 * Fetches protocol data from the server and hands each result back as LiveData. Every public
 * method builds api-key parameters, starts an asynchronous string request and returns a new
 * MutableLiveData at once. A private callback later parses the JSON with Gson and sets the value,
 * or sets null on errors. LiveData.setValue must run on the main thread, so these callbacks depend
 * on being invoked there. Because each call makes a new LiveData, callers observe a one-shot
 * result rather than shared state.
 */
package cn.ixrelia.creprice.protocol

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.ixrelia.creprice.basic.entity.Protocol
import cn.ixrelia.creprice.basic.entity.ProtocolState
import cn.ixrelia.creprice.basic.net.Network
import cn.ixrelia.creprice.basic.util.Util
import com.google.gson.Gson
import com.mivenia.module.net.NetController
import com.mivenia.module.net.OkHttpRequest
import com.mivenia.module.net.StringCallback
import com.mivenia.module.net.UrlUtil

class ProtocolRepository {
    /**
     * The user token goes into the query, so the state returned belongs to that user.
     */
    fun getProtocolState(token: String):LiveData<ProtocolState> {
        val data = MutableLiveData<ProtocolState>()
        val params = UrlUtil.createApiKeyParams(Util.getApiKey())
        params["userToken"] = token
        val request = OkHttpRequest(Network.getUrl(Network.RequestID.protocol_state),params, 0)
        NetController.getInstance().requestString(request.build(),ProtocolStateCallback(data))
        return data
    }

    //获取协议信息
    fun getPrivacyProtocolInfo(): LiveData<Protocol> {
        val data = MutableLiveData<Protocol>()

        val params = UrlUtil.createApiKeyParams(Util.getApiKey())
        params["protocolType"] = "privacy"
        val request = OkHttpRequest(Network.getUrl(Network.RequestID.protocol_info), params, 0)
        NetController.getInstance().requestString(request.build(), PrivacyProtocolCallback(data))
        return data
    }

    // 获取协议信息
    fun getProtocolInfo(): LiveData<Protocol> {
        val data = MutableLiveData<Protocol>()
        val params = UrlUtil.createApiKeyParams(Util.getApiKey())
        val request = OkHttpRequest(Network.getUrl(Network.RequestID.protocol_info), params, 0)
        NetController.getInstance().requestString(request.build(), ProtocolInfoCallback(data))
        return data
    }

    private class ProtocolStateCallback(private val liveData: MutableLiveData<ProtocolState>) :
        StringCallback {
        override fun onSuccess(json: String) {
            try {
                val value = Gson().fromJson<ProtocolState>(json, ProtocolState::class.java)
                // Gson gives null for empty or "null" JSON; in that case nothing is set, so
                // observers get no update, unlike the other callbacks, which post null.
                if (value != null) {
                    liveData.setValue(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A parse failure posts null, so observers must treat a null state as failure.
                liveData.setValue(null)
            }

        }

        override fun onError(code: Int, json: String) {
            liveData.setValue(null)
        }
    }

    private class PrivacyProtocolCallback(private val liveData: MutableLiveData<Protocol>) :
        StringCallback {
        override fun onSuccess(json: String) {
            try {
                val value = Gson().fromJson<Protocol>(json, Protocol::class.java)
                // A null parse result is posted as is, so observers see null both for empty bodies
                // and for failures.
                liveData.setValue(value)
            } catch (e: Exception) {
                e.printStackTrace()
                liveData.setValue(null)
            }

        }

        override fun onError(code: Int, json: String) {
            liveData.setValue(null)
        }
    }

    private class ProtocolInfoCallback(private val liveData: MutableLiveData<Protocol>) :
        StringCallback {
        override fun onSuccess(json: String) {
            try {

                val value = Gson().fromJson<Protocol>(json, Protocol::class.java)
                liveData.setValue(value)
            } catch (e: Exception) {
                e.printStackTrace()
                liveData.setValue(null)
            }

        }

        /**
         * The code and body are ignored; any request error reaches observers only as a null value.
         */
        override fun onError(code: Int, json: String) {
            liveData.setValue(null)
        }
    }
}
