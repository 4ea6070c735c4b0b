/*
 * Collects feedback text and an optional contact, then sends them with device and app details to
 * the feedback endpoint. The back view finishes the screen and the submit text view calls
 * submitFeedback. Submission stops early on blank feedback; otherwise the result comes back
 * through a status callback. A 200 code shows a success toast and closes the screen, while other
 * codes or errors show the server's detail message or a generic failure toast. updateProgress is
 * called from each result branch to hide the progress view.
 */
package cn.ixrelia.creprice.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.ixrelia.creprice.R
import com.ixlezo.entity.ErrorInfo
import cn.ixrelia.creprice.basic.net.Network
import cn.ixrelia.creprice.basic.parser.ApiResponseParser
import cn.ixrelia.creprice.basic.util.ShakeAnimation
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.basic.util.ToastUtil
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import cn.ixrelia.creprice.trend.util.InputValidator
import cn.ixrelia.creprice.trend.widget.ProgressView
import com.seltarel.AccountManager
import com.mivenia.module.net.NetController
import com.mivenia.module.net.OkHttpRequest
import com.mivenia.module.net.StatusCallback
import com.mivenia.module.net.UrlUtil

class FeedbackActivity: TrendBasicActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.setContentView(R.layout.activity_feedback)
        super.onCreate(savedInstanceState)

        findViewById<View>(R.id.common_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.id_common_svrt_check).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                submitFeedback()
            }
        })
    }

    //提交
    private fun submitFeedback() {
        // The fields are read at submit time, so the values sent are exactly what is on screen
        // when the user taps submit.
        val etFeedback: EditText = findViewById<EditText>(R.id.et_feedback)
        val etContact: EditText = findViewById<EditText>(R.id.et_contact)

        // Blank feedback is never sent: the field shakes, a toast is shown and the method returns
        // before any request is built.
        if(InputValidator.isBlank(etFeedback.text.toString())) {
            ShakeAnimation.shake(etFeedback)
            ToastUtil.showToastRes(this, R.string.toast_address)
            return
        }

        val userInfo = AccountManager.getInstance(this).getUserInfo()
        val params = UrlUtil.createApiKeyParams(Util.getApiKey())
        // The token is added only for a signed-in user; with an empty token the feedback goes out
        // without it.
        if(!Util.isEmpty(userInfo.userToken)) {
            params["userToken"] = userInfo.userToken
        }
        params["telModel"] = Build.MODEL
        params["telOsModel"] = Build.VERSION.RELEASE
        params["remark"] = etFeedback.text.toString()
        params["contact"] = etContact.text.toString()
        params["versionName"] = "android"
        params["version"] = Util.getVersionName(this)

        val url = Network.getUrl(Network.RequestID.client_feedback)
        val request = OkHttpRequest(url, params, 1)
        // Kept because inside the anonymous callback below, this refers to the callback object,
        // not the activity the toasts need.
        val activity = this
        NetController.getInstance().requestStatus(request.build(), object: StatusCallback {
            override fun onResponse(code: Int, response: String) {
                try {
                    if(code==200) {
                        updateProgress(false, null)
                        ToastUtil.showToastRes(activity, R.string.toast_feedback_ok)
                        finish()
                    }else{
                        // A null parse result shows no toast at all; only the progress view is
                        // hidden.
                        val errorInfo = ApiResponseParser.parseErrorResponse(response) as ErrorInfo?
                        if(errorInfo!=null) {
                            if(!Util.isEmpty(errorInfo.detail)) {
                                ToastUtil.showToast(errorInfo.detail)
                            }else{
                                ToastUtil.showToastRes(activity, R.string.toast_feedback_error)
                            }
                        }
                        updateProgress(false, null)
                    }
                }catch(e: Exception) {
                    // Any exception thrown while handling the response is only logged, so the
                    // screen stays open with no toast.
                    e.printStackTrace()
                }
            }

            // A transport error always shows the generic failure toast, whatever the code.
            override fun onError(code: Int, response: String) {
                updateProgress(false, null)
                ToastUtil.showToastRes(activity, R.string.toast_feedback_error)
            }

        })
    }

    private fun updateProgress(visible: Boolean, text: String?) {
        val progressView = findViewById<ProgressView>(R.id.ll_progress)
        if(visible) {
            progressView.show(text)
        }else{
            progressView.hide()
        }
    }
}
