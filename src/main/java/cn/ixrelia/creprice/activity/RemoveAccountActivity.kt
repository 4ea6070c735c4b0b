/*
 * Deletes the signed-in user's account on the server. A tap on the remove button builds API-key
 * parameters plus the user's token and sends them through NetController to the remove_account URL.
 * A requestCode of 200 logs the user out locally and shows a confirmation dialog. Any other code
 * shows the parsed error detail. Both dialogs finish the activity when confirmed. The progress
 * indicator is closed on error, in a finally block after a response, and again in onDestroy.
 */
package cn.ixrelia.creprice.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.activity.BasicActivity
import cn.ixrelia.creprice.basic.net.Network
import cn.ixrelia.creprice.basic.parser.ApiResponseParser
import com.seltarel.UserSessionManager
import com.mivenia.module.net.NetController
import com.mivenia.module.net.OkHttpRequest
import com.mivenia.module.net.StatusCallback
import com.mivenia.module.net.UrlUtil

class RemoveAccountActivity : BasicActivity() {

    private val appSecret: String = "YOUR_API_SECRET"

    private fun removeAccount() {
        requestHelper.showProgress()
        // The secret seeds the parameter map, and userToken is added to that same map afterwards.
        val params = UrlUtil.createApiKeyParams(appSecret)
        val userSessionManager = UserSessionManager.getInstance()
        val userInfo = userSessionManager.userInfo
        params["userToken"] = userInfo.userToken
        val url = OkHttpRequest(Network.getUrl(Network.RequestID.remove_account), params, 0)
        NetController.getInstance().execute(url.build(), object:StatusCallback{
            override fun onError(requestCode: Int, errorMessage: String?) {
                requestHelper.dismissProgress()
            }

            override fun onResponse(requestCode: Int, result: String?) {
                try {
                    // Only requestCode 200 counts as success; every other value goes to the error
                    // branch.
                    if (requestCode == 200) {
                        // The local session is cleared before the dialog appears, so the user is
                        // already logged out whether or not the dialog is confirmed.
                        performLogout(this@RemoveAccountActivity, this@RemoveAccountActivity)
                        requestHelper.showDialog("", "账号已注销", "确定", null, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                finish()
                            }
                        }, null)
                    } else {
                        // Any other code is parsed as an error body. If the body cannot be parsed
                        // or has no detail, a generic message is shown instead.
                        val detail = try {
                            ApiResponseParser.parseErrorGson(result)?.error?.detail
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        requestHelper.showDialog("账号注销失败", detail ?: "请稍后重试", "确定", null, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                finish()
                            }
                        }, null)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                } finally {
                    requestHelper.dismissProgress()
                }
            }

        })
    }

    private fun performLogout(activity: RemoveAccountActivity, context: Context) {
        activity.logoutAccount(context)
    }

    /**
     * The session is obtained through initInstance with the given context before logout is called
     * on it.
     */
    private fun logoutAccount(context: Context) {
        val lgSvs = UserSessionManager.initInstance(context)
        lgSvs.logout()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The clicked view is compared with views looked up by id; any other view gets only the
        // base class handling.
        if (v == findViewById<LinearLayout>(R.id.ll_back)){
            finish()
        }else if (v == findViewById<Button>(R.id.bt_remove)){
            removeAccount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remove_account)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<Button>(R.id.bt_remove).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Closes the indicator when the activity goes away while the request is still pending;
            // failures are printed and ignored.
            requestHelper.dismissProgress()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
