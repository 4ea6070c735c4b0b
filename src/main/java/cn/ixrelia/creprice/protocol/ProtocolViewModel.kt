/*
 * Holds protocol data for screens in long-lived MediatorLiveData objects so observers keep one
 * stable LiveData while fresh requests come and go. Each load method asks the repository for a new
 * one-shot LiveData, adds it as a source, copies its first value into the mediator, and then
 * removes the source. The get methods return the same mediators without starting a request, so
 * they show data only after a matching load call.
 */
package cn.ixrelia.creprice.protocol

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import cn.ixrelia.creprice.basic.entity.Protocol
import cn.ixrelia.creprice.basic.entity.ProtocolState
import com.seltarel.AccountManager

class ProtocolViewModel(applicaiton: Application) : AndroidViewModel(applicaiton) {
    private val protocolRepository = ProtocolRepository()
    private val protocolInfoData: MediatorLiveData<Protocol> = MediatorLiveData<Protocol>()
    private val privacyProtocolData: MediatorLiveData<Protocol> = MediatorLiveData<Protocol>()
    private val protocolStateData:MediatorLiveData<ProtocolState> = MediatorLiveData<ProtocolState>()

    val protocolState: LiveData<ProtocolState>
        get() {
            val userInfo = AccountManager.getInstance().getUserInfo()
            val source = protocolRepository.getProtocolState(userInfo.userToken)
            protocolStateData.addSource(source, { state ->
                protocolStateData.setValue(state)
                // Removing the source after the first value keeps each repository LiveData from
                // feeding the mediator more than once.
                protocolStateData.removeSource(source)
            })
            return protocolStateData
        }

    init {
        val protocolData = MediatorLiveData<Any>()
    }

    //设置隐私协议信息
    fun loadPrivacyProtocol(): LiveData<Protocol> {
        val source = protocolRepository.getPrivacyProtocolInfo()
        // If loads overlap, each adds its own source and the value that arrives last wins.
        privacyProtocolData.addSource(source) { protocol ->
            privacyProtocolData.setValue(protocol)
            privacyProtocolData.removeSource(source)
        }
        return privacyProtocolData
    }

    //设置协议信息
    fun loadProtocolInfo(): LiveData<Protocol> {
        val source = protocolRepository.getProtocolInfo()
        protocolInfoData.addSource(source) { protocol ->
            protocolInfoData.setValue(protocol)
            protocolInfoData.removeSource(source)
        }
        return protocolInfoData
    }

    fun getPrivacyProtocol(): LiveData<Protocol> {
        return privacyProtocolData
    }

    fun getProtocolInfo(): LiveData<Protocol> {
        return protocolInfoData
    }

    fun getProtocolStateData(): LiveData<ProtocolState> {
        return protocolStateData
    }
}
