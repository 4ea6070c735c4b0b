/*
 * Shows a privacy consent dialog that cannot be cancelled, and runs app startup initialization
 * only after the user agrees. showDialog builds the dialog, and its message links to the privacy
 * policy and user agreement screens. The agree button calls dispatchInitTasks, which records
 * consent through SpHelper, queues three init tasks on a new TaskDispatcher and waits for them to
 * finish; the button then notifies the SplashActivity and dismisses the dialog. The exit button
 * dismisses the dialog and finishes the activity without running any task.
 */
package cn.ixrelia.creprice.activity

import android.app.Activity
import android.app.AlertDialog
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.startup.task.ParallelInitTaskA
import cn.ixrelia.creprice.startup.task.ParallelInitTaskB
import cn.ixrelia.creprice.startup.task.ParallelInitTaskC
import cn.ixrelia.creprice.basic.app.BaseApplication
import cn.ixrelia.creprice.basic.task.TaskDispatcher
import cn.ixrelia.creprice.basic.entity.Protocol
import cn.ixrelia.creprice.basic.util.Constants
import cn.ixrelia.creprice.basic.util.SpHelper
import cn.ixrelia.creprice.basic.util.Util

/**
 * 隐私政策弹窗：用户同意后才执行初始化任务
 */
class PrivacyStatementDialog {

    companion object {

        private fun dispatchInitTasks(activity: Activity, protocol: Protocol?) {
            SpHelper.putBoolean(activity, Constants.PRIVACY_AGREED, true)
            // Consent is saved in every case, but the protocol number and app version are stored
            // only when a protocol with a non-empty number is given.
            if (protocol != null && !TextUtils.isEmpty(protocol.protocolNo)) {
                SpHelper.putString(activity, "privacy_no", protocol.protocolNo)
                SpHelper.putString(
                    activity,
                    "privacy_app_version",
                    Util.getAppVersion(activity)
                )
            }
            val dispatcher = TaskDispatcher.createInstance()
            dispatcher.addTask(ParallelInitTaskA())
            dispatcher.addTask(ParallelInitTaskB())
            dispatcher.addTask(ParallelInitTaskC())
            // 启动任务并等待完成
            dispatcher.start()
            // await returns only after the tasks finish, so the agree handler calls
            // onPrivacyAgreed only once initialization is done.
            dispatcher.await()
        }

        fun showDialog(context: Activity, protocol: Protocol?) {
            val builder = AlertDialog.Builder(context)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_privacy_dialog, null)
            val privacySpannableString =
                SpannableString("您可以阅读《隐私政策》和《用户协议》了解详细信息。如您同意，请点击“同意“开始接受我们的服务。")
            // Offsets count characters of the message: 5 until 11 covers 《隐私政策》 with its brackets,
            // and 12 until 18 covers 《用户协议》. The color spans below use the same ranges, so
            // changing the text means updating all four spans.
            privacySpannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(context)
                }
            }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            privacySpannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    UserAgreementActivity.start(context)
                }
            }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            privacySpannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.color181318)),
                5,
                11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            privacySpannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.color181318)),
                12,
                18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val tvMsg = view.findViewById<TextView>(R.id.tv_detail)
            tvMsg.text = privacySpannableString
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            tvMsg.movementMethod = LinkMovementMethod.getInstance()
            // Declared before the listeners so they can capture it. It is assigned at create and
            // read only when a button is clicked after show.
            var dialog: AlertDialog? = null
            view.findViewById<Button>(R.id.btn_agree).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dispatchInitTasks(context, protocol)
                    //隐私政策同意后页面回调
                    (context as SplashActivity).onPrivacyAgreed()
                    dialog?.dismiss()
                }
            })
            view.findViewById<Button>(R.id.btn_exit).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog?.dismiss()
                    context.finish()
                }
            })
            builder.setView(view)
            // Back presses and outside taps cannot close the dialog, so the user must choose agree
            // or exit.
            builder.setCancelable(false)
            dialog = builder.create()
            dialog.show()
        }
    }
}
