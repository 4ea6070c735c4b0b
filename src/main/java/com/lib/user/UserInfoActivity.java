/*
 * Shows the signed-in user's profile fields and lets the user edit them, log out, or authorize a
 * Weibo account. onCreate sets the layout and calls initViews to bind rows and set up the Weibo
 * login button. onResume calls refreshUserInfo to re-read the fields from UserManager, so values
 * changed on the update screen show on return. Each editable row opens UpdateUserInfoActivity with
 * an integer "updateflag" that selects what to edit. Weibo SSO results reach the login button
 * through onActivityResult, and a valid token is then stored by WeiboAuthHandler.
 */
package com.lib.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.broadcast.ActionTracker;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.R;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.util.TokenStore;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class UserInfoActivity extends BasicActivity {
	private RelativeLayout rlName, rlEmail, rlPhone, rlPassword, rlLoginout;
	private RelativeLayout rlWeibo, rlWeixin;
	private TextView tvName, tvEmail, tvPhone, tvUid, tvUsername;
	private TextView tvWeibo, tvWeixin;
	private LoginButton loginButton;
	private AuthInfo authInfo;
	private IWXAPI wxApi;
	/**
	 * One handler instance serves as the Weibo login button's auth listener for the whole life of
	 * the activity.
	 */
	private WeiboAuthHandler authListener = new WeiboAuthHandler();
	private RelativeLayout rlUsername;
	/**
	 * Set as the login button's external click listener in initViews.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception, including a failure inside initViews, is only printed, so the activity
		// stays open with whatever views were bound before the failure.
		try {
			setContentView(R.layout.acticity_userinfo);
			super.onCreate(savedInstanceState);

			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void initViews() {

		try {
			tvUsername = (TextView) findViewById(R.id.tv_username);

			tvName = (TextView) findViewById(R.id.tv_name);
			rlName = (RelativeLayout) findViewById(R.id.rl_name);

			// The activity itself is the listener for every row, so each tap is dispatched by view
			// id in onClick.
			rlName.setOnClickListener(this);

			tvEmail = (TextView) findViewById(R.id.tv_email);
			rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
			rlEmail.setOnClickListener(this);

			tvPhone = (TextView) findViewById(R.id.tv_phone);
			rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
			rlPhone.setOnClickListener(this);

			rlLoginout = (RelativeLayout) findViewById(R.id.rl_loginout);
			rlLoginout.setOnClickListener(this);

			rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
			rlPassword.setOnClickListener(this);

			rlUsername = (RelativeLayout) findViewById(R.id.rl_username);
			rlUsername.setOnClickListener(this);
			
			// 授权登录
			tvWeibo = (TextView) findViewById(R.id.tv_weibo);
			tvWeixin = (TextView) findViewById(R.id.tv_weixin);
			tvUid = (TextView) findViewById(R.id.tv_uid);
			rlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);
			rlWeibo = (RelativeLayout) findViewById(R.id.rl_weibo);
			rlWeixin.setOnClickListener(this);
			rlWeibo.setOnClickListener(this);
			loginButton = (LoginButton) findViewById(R.id.iv_weibo);
			// The scope string is a comma-separated list of the Weibo permissions requested at
			// authorization, and the redirect URL is sent with the app id in the OAuth request.
			authInfo = new AuthInfo(this, Util.getAppId(), "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// The login button gets both the auth settings and authListener, so the authorization
			// outcome arrives in WeiboAuthHandler.
			loginButton.setWeiboAuthInfo(authInfo, authListener);
			loginButton.setExternalOnClickListener(clickListener);
			// The last argument, false, turns off app signature checking for the WeChat API
			// handle.
			wxApi = WXAPIFactory.createWXAPI(this, Util.getWxAppId(), false);
			// This runs last in the try block, so if getUserInfo fails here, only the uid text is
			// left unset.
			tvUid.setText(UserManager.getInstance(this).getUserInfo().getUserId());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Refreshing here rather than in onCreate picks up edits made on the update screen
			// each time this activity comes back to the front.
			refreshUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads real name, nickname, email and phone from the current UserManager user and writes each
	 * one into its text view. It substitutes the placeholder "未填写" whenever Util.isZeroOrEmpty is
	 * true. An exception here is not caught locally and reaches onResume's catch, leaving later
	 * fields unset.
	 */
	private void refreshUserInfo() {
		String userinfo = UserManager.getInstance(this).getUserInfo().getRealName();
		
		// Example: an empty real name is shown as "未填写", while "Li" is shown unchanged.
		userinfo = Util.isZeroOrEmpty(userinfo) ? "未填写" : userinfo;
		// The real name goes into tv_username, and the nickname goes into tv_name, the view inside
		// the rl_name row.
		tvUsername.setText(userinfo);
		
		userinfo = UserManager.getInstance(this).getUserInfo().getNickName();
		userinfo = Util.isZeroOrEmpty(userinfo) ? "未填写" : userinfo;
		tvName.setText(userinfo);

		userinfo = UserManager.getInstance(this).getUserInfo().getEmail();
		userinfo = Util.isZeroOrEmpty(userinfo) ? "未填写" : userinfo;
		tvEmail.setText(userinfo);

		userinfo = UserManager.getInstance(this).getUserInfo().getPhone();
		userinfo = Util.isZeroOrEmpty(userinfo) ? "未填写" : userinfo;
		tvPhone.setText(userinfo);

	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			// Rows are told apart only by resource id. An id not listed here, including rl_weixin
			// and rl_weibo, does nothing beyond the base class handling.
			int clickId = v.getId();
			if (clickId == R.id.ll_back) {
				finish();
			} else if (clickId == R.id.rl_name) {
				Intent intent = new Intent(this, UpdateUserInfoActivity.class);
				// Each row sends its own flag: 1 for the rl_name row, 2 for email, 3 for phone, 4
				// for password and 7 for the rl_username row.
				intent.putExtra("updateflag", 1);
				startActivity(intent);
			} else if (clickId == R.id.rl_email) {
				Intent intent = new Intent(this, UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 2);
				startActivity(intent);
			} else if (clickId == R.id.rl_phone) {
				Intent intent = new Intent(this, UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 3);
				startActivity(intent);
			} else if (clickId == R.id.rl_password) {
				Intent intent = new Intent(this, UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 4);
				startActivity(intent);
			} else if (clickId == R.id.rl_loginout) {
				// Logout is tracked first, then the current user is cleared, then the cached user
				// list is emptied, and the screen closes.
				ActionTracker.trackAction("action_logout");
				UserManager.getInstance(this).setUserInfo((UserInfo) null);
				// userInfoList may be null, so it is cleared only when present.
				if (UserManager.getInstance(this).userInfoList != null) {
					UserManager.getInstance(this).userInfoList.clear();
				}
				finish();
			} else if (clickId == R.id.rl_username) {
				Intent intent = new Intent(this, UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 7);
				startActivity(intent);
			} else if (clickId == R.id.rl_weixin) { // 授权登录
			}else if (clickId == R.id.rl_weibo){
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SSO result must be forwarded to the login button, or the Weibo auth listener never
		// receives the authorization outcome.
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调

		if (loginButton != null) {
			// loginButton is still null if initViews failed before binding it.
			loginButton.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 微博认证授权回调类。授权成功后保存 access token。
	 */
	private class WeiboAuthHandler implements WeiboAuthListener {

		/**
		 * If parsing yields no token, or the session is not valid, nothing is saved and the user
		 * gets no message.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				TokenStore.saveToken(getApplicationContext(), accessToken);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Errors from the Weibo SDK are shown to the user only as a short toast carrying the
			// exception text.
			Toast.makeText(UserInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			// A user-cancelled authorization gets a short toast and no other effect.
			Toast.makeText(UserInfoActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
		}
	}

}
