/*
 * Shows the privacy protocol text loaded through ProtocolRepository, with this activity acting as
 * the ProtocolCallback. onCreate shows a progress indicator and then starts the load. A successful
 * result renders the HTML note and records the protocol number and app version in preferences. The
 * progress indicator closes through a CLOSE_DIALOG message posted 100 ms later and caught in
 * handleMessage, or at once on error. The start helper opens the screen only when a network is
 * available.
 */
package cn.ixrelia.creprice.activity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Html
import android.view.View
import android.widget.TextView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.entity.Protocol
import cn.ixrelia.creprice.basic.util.PreferenceUtil
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.listener.ProtocolRepository
import cn.ixrelia.creprice.listener.callback.ProtocolCallback
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity

public class PrivacyActivity: TrendBasicActivity(), ProtocolCallback {

    companion object {
        /**
         * With no network the activity is not launched; instead a non-cancelable dialog appears,
         * and only its single button closes it.
         */
        fun start(context: Context) {
            if (!Util.isNetworkAvailable(context)) {
                val dialog: AlertDialog.Builder = AlertDialog.Builder(context)
                dialog.setTitle("提示")
                dialog.setMessage("请检查网络是否已经打开")
                        .setCancelable(false)
                        .setPositiveButton("关闭", DialogCancelListener)
                dialog.create().show()
            } else {
                val intent: Intent = Intent(context, PrivacyActivity::class.java)
                context.startActivity(intent)
            }
        }

        private val DialogCancelListener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.cancel()
            }
        }

    }

    private val CLOSE_DIALOG: Int = 10002

    private lateinit var protocolNoteView: TextView

    /**
     * Called from callbacks and from onDestroy, so it may run more than once or after the
     * indicator is gone; any exception is printed and swallowed.
     */
    private fun dismissProgress() {
        try {
            requestHelper.dismissProgress()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendDismissMessage() {
        // If handler is null no message is posted, and the indicator stays up until onError2 or
        // onDestroy dismisses it.
        handler?.sendEmptyMessageDelayed(CLOSE_DIALOG, 100)
    }

    override fun onError2(errorMessage: String?) {
        dismissProgress()
    }

    override fun onProtocol(protocol: Protocol?) {
        sendDismissMessage()
        // Both an empty note and a null protocol leave the view and the stored preferences
        // untouched.
        if (protocol != null && Util.isNotEmpty(protocol.protocolNote)) {
            protocolNoteView.text = Html.fromHtml(protocol.protocolNote)
            // Same preference keys that PrivacyStatementActivity writes when the user agrees.
            PreferenceUtil.putString(this, "privacy_no", protocol.protocolNo)
            PreferenceUtil.putString(this, "privacy_app_version", Util.getAppVersion(this))
        }
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg != null && msg.what == CLOSE_DIALOG) {
            dismissProgress()
        }
    }

    private val presenter: ProtocolRepository = ProtocolRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        requestHelper.showProgress()
        // Assigned before loadPrivacyProtocol is called, so onProtocol can use this lateinit view
        // even if the callback arrives at once.
        protocolNoteView = findViewById(R.id.tv_protocol_note)

        findViewById<View>(R.id.ib_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        presenter!!.loadPrivacyProtocol(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the indicator when the activity goes away before any response has arrived.
        dismissProgress()
    }
}
