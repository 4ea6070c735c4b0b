package cn.ixrelia.creprice.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.entity.Protocol
import cn.ixrelia.creprice.basic.entity.ProtocolState
import cn.ixrelia.creprice.basic.util.PreferenceUtil
import cn.ixrelia.creprice.basic.util.ToastUtil
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.listener.ProtocolRepository
import cn.ixrelia.creprice.listener.callback.ProtocolStateCallback
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import com.seltarel.AccountManager

/**
 * 用户协议：shows the user agreement (protocol_info). Opened with the extra
 * "protocol_show_button" it also offers agree and disagree: agreeing keeps the protocol number as
 * "protocol_no" (and, for a signed-in user, reports it to protocol_state) and returns
 * RESULT_AGREED; disagreeing returns RESULT_CANCELED.
 */
class UserAgreementActivity : TrendBasicActivity(), ProtocolStateCallback {

    companion object {
        /** The result of an accepted agreement, which the callers' request code 1001 waits for. */
        const val RESULT_AGREED = 2002

        fun start(context: Context) {
            context.startActivity(Intent(context, UserAgreementActivity::class.java))
        }
    }

    private val repository = ProtocolRepository()
    private var protocol: Protocol? = null
    private lateinit var protocolNoteView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)
        protocolNoteView = findViewById(R.id.tv_protocol_note)
        findViewById<View>(R.id.ib_back).setOnClickListener { finish() }

        val showButtons = intent.getBooleanExtra("protocol_show_button", false)
        findViewById<View>(R.id.ll_protocol_buttons).visibility = if (showButtons) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_agree).setOnClickListener { agree() }
        findViewById<View>(R.id.tv_disagree).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        requestHelper.showProgress()
        repository.addListener(this)
    }

    private fun agree() {
        val agreed = protocol ?: return
        PreferenceUtil.putString(this, "protocol_no", agreed.protocolNo)
        val account = AccountManager.getInstance(this)
        if (account.isLoggedIn) {
            repository.fetchProtocol(this, account.userInfo.userToken, agreed.protocolNo, this)
        } else {
            onNoProtocol()
        }
    }

    override fun onProtocolLoaded(protocol: Protocol?) {
        requestHelper.dismissProgress()
        this.protocol = protocol
        if (protocol != null && Util.isNotEmpty(protocol.protocolNote)) {
            protocolNoteView.text = Html.fromHtml(protocol.protocolNote)
        }
    }

    /** The server has the agreement recorded. */
    override fun onNoProtocol() {
        setResult(RESULT_AGREED)
        finish()
    }

    override fun onProtocolMessage(message: String?) {
        ToastUtil.showToast(this, message)
    }

    override fun onProtocolState(protocolState: ProtocolState?) {
    }

    override fun onError2(errorMessage: String?) {
        requestHelper.dismissProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        requestHelper.dismissProgress()
    }
}
