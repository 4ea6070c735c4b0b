/*
 * Shows the signed-in user's id, nickname, email and phone from UserSessionManager and routes
 * edits, account removal and logout. Each edit row opens UpdateUserInfoActivity with an updateflag
 * that picks the field. Because onResume reloads the fields, changes show on return. A receiver
 * registered in onCreate and removed in onDestroy closes the screen when a logout broadcast
 * arrives.
 */
package cn.ixrelia.creprice.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.util.PageStatistics
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import com.seltarel.UserSessionManager

class UserInfoActivity : TrendBasicActivity() {

    override fun onClick(v: View) {
        super.onClick(v)
        // Any exception from starting a screen or logging out is printed and otherwise ignored.
        try {
            super.onClick(v)
            when (v.id) {
                R.id.modifyNickNameLayout -> {

                    var intent = Intent(this@UserInfoActivity, UpdateUserInfoActivity::class.java)
                    // The updateflag values are 1 for the nickname row, 2 for the email row, 3 for
                    // the phone row and 4 for the password row.
                    intent.putExtra("updateflag", 1)
                    startActivity(intent)
                }
                R.id.modifyEmailLayout -> {
                    var intent = Intent(this@UserInfoActivity, UpdateUserInfoActivity::class.java)
                    intent.putExtra("updateflag", 2)
                    startActivity(intent)
                }
                R.id.rl_phone -> {
                    var intent = Intent(this@UserInfoActivity, UpdateUserInfoActivity::class.java)
                    intent.putExtra("updateflag", 3)
                    startActivity(intent)
                }
                R.id.rl_password -> {
                    var intent = Intent(this@UserInfoActivity, UpdateUserInfoActivity::class.java)
                    intent.putExtra("updateflag", 4)
                    startActivity(intent)
                }
                R.id.unregisterBtn -> {
                    startActivityWithFade(RemoveAccountActivity::class.java)
                }
                R.id.logoutBtn -> {
                    // Logs the session out before closing this screen and opening the login
                    // screen.
                    UserSessionManager.initInstance(this).logout()
                    this@UserInfoActivity.finish()
                    startActivityWithFade(LoginActivity::class.java)
                }
                R.id.backLayout -> finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_userinfo)
        super.onCreate(savedInstanceState)
        setupViews()
        //注册用户登录登出广播
        val intentFilter = IntentFilter()
        // Both actions are received, but the receiver acts only on logout.
        intentFilter.addAction("cn.ixrelia.creprice.action.login")
        intentFilter.addAction("cn.ixrelia.creprice.action.logout")
        registerReceiver(logoutReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(logoutReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Ends the page session that onResume starts under the same page name.
        PageStatistics.onPageEnd("个人信息")
    }

    override fun onResume() {
        try {
            super.onResume()
            PageStatistics.onPageStart("个人信息")
            // Runs on every resume, so values edited in UpdateUserInfoActivity appear when the
            // user comes back.
            refreshUserInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshUserInfo() {
        val manager = UserSessionManager.initInstance(this)
        val nickName = manager.userInfo.nickName
        val nickNameEmpty = Util.isEmpty(nickName);
        // An empty nickname shows placeholder text instead; email and phone below follow the same
        // rule.
        val shownNickName = if (nickNameEmpty) "未填写" else nickName
        val nameText = findViewById<TextView>(R.id.tv_name)
        nameText.text = shownNickName
        val userInfo = UserSessionManager.initInstance(this).userInfo
        val email = userInfo.email
        val shownEmail = if (Util.isEmpty(email)) "未填写" else email
        val emailText = findViewById<TextView>(R.id.tv_email)
        emailText.text = shownEmail
        val userInfo2 = UserSessionManager.initInstance(this).userInfo
        val phone = userInfo2.phone
        val shownPhone = if (Util.isEmpty(phone)) "未填写" else phone
        val phoneText = findViewById<TextView>(R.id.tv_phone)
        phoneText.text = shownPhone

    }

    private fun setupViews() {
        findViewById<RelativeLayout>(R.id.modifyNickNameLayout).setOnClickListener(this);
        findViewById<RelativeLayout>(R.id.modifyEmailLayout).setOnClickListener(this);
        findViewById<RelativeLayout>(R.id.rl_phone).setOnClickListener(this);
        findViewById<RelativeLayout>(R.id.logoutBtn).setOnClickListener(this);
        findViewById<RelativeLayout>(R.id.unregisterBtn).setOnClickListener(this);
        findViewById<RelativeLayout>(R.id.rl_password).setOnClickListener(this);
        val txt_uid = findViewById<TextView>(R.id.tv_uid)
        // The user id is set once here and is not refreshed in onResume.
        txt_uid.text = UserSessionManager.initInstance(this).userInfo.userId
        // For this channel, the password and phone rows are hidden, so their click branches cannot
        // be reached.
        if (UserSessionManager.initInstance(this).isCreaChannel) {
            findViewById<RelativeLayout>(R.id.rl_password).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_phone).visibility = View.GONE
        }
    }

    private val logoutReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Broadcasts with a null or empty action are ignored.
            if (!TextUtils.isEmpty(action)) {
                //接到登出广播
                if ("cn.ixrelia.creprice.action.logout" == action) this@UserInfoActivity.finish()
            }
        }

    }
}
