/*
 * Consent screen that must be accepted before the user continues, started for a result with
 * request code 1002 and given a Protocol through the "privacy" extra. Its text holds two clickable
 * titles, which open PrivacyActivity and UserAgreementActivity. Agreeing initialises UMConfigure,
 * stores the protocol number and app version, returns RESULT_OK and finishes. Rejecting, by the
 * exit button or by Back, shows a dialog that either exits the app or takes the same agree path.
 */
package cn.ixrelia.creprice.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.entity.Protocol
import cn.ixrelia.creprice.basic.util.PreferenceUtil
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import com.umeng.commonsdk.UMConfigure

class PrivacyStatementActivity : TrendBasicActivity(){
    private var protocol: Protocol? = null
    companion object {

        fun start(context: Activity, protocol: Protocol?) {
            val intent: Intent = Intent(context, PrivacyStatementActivity::class.java)
            // The cast lets a null protocol pass as a null Parcelable extra; onCreate reads it
            // back under the same key.
            intent.putExtra("privacy", protocol as Parcelable?)
            // The caller receives RESULT_OK only through saveProtocolAndFinish, since no other
            // path in this class sets a result.
            context.startActivityForResult(intent,1002)
        }

    }

    private fun saveProtocolAndFinish() {
        // In this class UMConfigure is initialised only here, after the user has agreed.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")
        // With no protocol or an empty protocol number, nothing is stored, but the result is still
        // RESULT_OK.
        if (protocol != null && !TextUtils.isEmpty((protocol as Protocol).protocolNo)) {
            PreferenceUtil.putString(this, "privacy_no", (protocol as Protocol).protocolNo)
            PreferenceUtil.putString(this, "privacy_app_version", Util.getAppVersion(this))
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onAgreeClicked(activity: PrivacyStatementActivity) {
        activity.saveProtocolAndFinish()
    }

    private fun showRejectDialog(activity: PrivacyStatementActivity){
        activity.showExitDialog()
    }

    private fun bindViews(){
        // The span offsets below are character indices into this string. The range 12 to 18 covers
        // the first bracketed title, and 19 to 25 covers the second and ends at the string's
        // length of 25. Editing the text means recounting them.
        val privacyTextStr = "在使用服务前，需要您同意《隐私政策》和《用户协议》";
        val spannableString = SpannableString(privacyTextStr);
        spannableString.setSpan(object: ClickableSpan() {

            override fun onClick(widget: View) {
                PrivacyActivity.start(this@PrivacyStatementActivity);
            }

        }, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(object: ClickableSpan() {

            override fun onClick(widget: View) {
                UserAgreementActivity.start(this@PrivacyStatementActivity);
            }

        }, 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_privacy_highlight)), 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_privacy_highlight)), 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        val textView: TextView = findViewById(R.id.tv_detail)
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        val tvAgree: TextView = findViewById(R.id.tv_agree)
        tvAgree.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                onAgreeClicked(this@PrivacyStatementActivity)
            }
        })

        val tvMore: TextView = findViewById(R.id.tv_exit)
        tvMore.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                showRejectDialog(this@PrivacyStatementActivity)
            }
        })

        val txPrivacyProtect: TextView = findViewById(R.id.tv_privacy_protect)
        txPrivacyProtect.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PrivacyActivity.start(this@PrivacyStatementActivity)
            }
        })

        val txUserAgreement: TextView = findViewById(R.id.tv_user_agreement)
        txUserAgreement.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                UserAgreementActivity.start(this@PrivacyStatementActivity)
            }
        })
    }

    /**
     * The layout's own buttons drive the outcome: exit calls app.exit(), and agree goes through
     * the same path as the main agree button.
     */
    private fun showExitDialog(){
        val dialog = AlertDialog.Builder(this)
        val view: View = LayoutInflater.from(this)
                .inflate(R.layout.dialog_exit, null)
        view.findViewById<View>(R.id.tv_exit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@PrivacyStatementActivity.app.exit()
            }
        })
        view.findViewById<View>(R.id.tv_agree).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onAgreeClicked(this@PrivacyStatementActivity)
            }
        })
        dialog.setView(view)
        dialog.create().show()
    }

    /**
     * super is not called, so Back never closes the screen without a choice; it only opens the
     * exit dialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before bindViews so the agree handlers see it; it stays null when the extra is
        // absent.
        protocol = intent.getParcelableExtra("privacy")
        setContentView(R.layout.activity_privacy_statement)

        bindViews()
    }
}
