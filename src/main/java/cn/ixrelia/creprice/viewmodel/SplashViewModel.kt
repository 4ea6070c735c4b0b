package cn.ixrelia.creprice.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import cn.ixrelia.creprice.basic.entity.Protocol
import cn.ixrelia.creprice.basic.entity.ProtocolState
import cn.ixrelia.creprice.protocol.ProtocolViewModel

/**
 * The protocols the splash asks for, under the splash's names: the work is ProtocolViewModel's.
 */
class SplashViewModel(application: Application) : AndroidViewModel(application) {
    private val protocolModel = ProtocolViewModel(application)

    fun loadPrivacy(): LiveData<Protocol> = protocolModel.loadPrivacyProtocol()

    fun getPrivacy(): LiveData<Protocol> = protocolModel.getPrivacyProtocol()

    fun loadProtocol(): LiveData<Protocol> = protocolModel.loadProtocolInfo()

    fun getProtocol(): LiveData<Protocol> = protocolModel.getProtocolInfo()

    /** Asks the server which protocol the signed-in user has accepted. */
    fun checkUserProtocol(): LiveData<ProtocolState> = protocolModel.protocolState

    fun getProtocolState(): LiveData<ProtocolState> = protocolModel.getProtocolStateData()
}
