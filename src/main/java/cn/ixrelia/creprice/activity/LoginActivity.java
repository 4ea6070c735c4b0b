/*
 * Login screen that signs a user in by account and password, by SMS code through a delegate, or
 * through Weibo or WeChat authorization, and then completes the session in a fixed chain. A login
 * response that is accepted is saved in UserSessionManager. loadUserInfo then asks the protocol
 * repository for the agreement state, and onProtocolState either opens the agreement page (request
 * 1001) or calls loadAccountInfo. loadAccountInfo merges the full account record with the stored
 * one, waits for VIP services, sets a result code chosen by fromActivity, broadcasts a login
 * action and finishes. The smsMode flag decides which inputs and third-party controls are shown,
 * and progressView covers the screen from submit until a step fails or the chain ends.
 */
package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.Protocol;
import cn.ixrelia.creprice.basic.entity.ProtocolState;
import com.ixlezo.entity.UserInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.DeviceInfo;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.ShakeAnimation;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.ChannelLogin;
import cn.ixrelia.creprice.listener.ProtocolRepository;
import cn.ixrelia.creprice.listener.callback.ProtocolManager;
import cn.ixrelia.creprice.listener.callback.ProtocolStateCallback;
import cn.ixrelia.creprice.listener.callback.StringPairCallback;
import cn.ixrelia.creprice.listener.callback.UserCallback;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import cn.ixrelia.creprice.trend.widget.ProgressView;
import cn.ixrelia.creprice.util.WeiboTokenStore;

import com.chenenyu.router.annotation.Route;
import com.seltarel.UserSessionManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Registered with the router under "router/login"; the matching param injector fills isLogout and
 * fromPage from the launching intent's extras.
 */
@Route("router/login")
public class LoginActivity extends TrendBasicActivity implements ProtocolStateCallback, UserCallback {

	private Button loginButton;// 登录
	// ------------------------主要组件-----------------------
	private TextView accountInput;// 用户名
	private LinearLayout passwordModeLayout;// 忘记密码

	private LinearLayout registerLayout;
	private TextView passwordInput;// 密码
	// -------------------------加载进度--------------------------
	private ProgressView progressView;
	// ----------------模式切换---------------------
	private ImageView smsModeButton;// 切换短信
	private ImageView wechatButton;
	private TextView submitText;
	private LoginButton weiboButton;

	private TextView hiddenText;


	/**
	 * Name of the calling screen, read from the "from" extra, or from fromPage when that is empty.
	 * loadAccountInfo maps it to a result code, and the top-left back button checks it for
	 * WebTrendActivity; it can become null after onCreate, hence the null checks.
	 */
	private String fromActivity = "";// 从哪个页面过来的
	/**
	 * Package-private so the router injector can assign it. When true, onCreate clears the stored
	 * session, and leaving the page through back opens MainTabActivity.
	 */
	boolean isLogout;
	/**
	 * Also filled by the router injector; used only as a fallback for fromActivity.
	 */
	String fromPage;
	private RelativeLayout thirdPartyLayout;

	// -------------登录模式-----------------------------
	private String username = "",password = "";//用户名，密码
	/**
	 * Takes a user token and reports the agreement state back through this activity's protocol
	 * callbacks; this activity registers as its listener in onCreate.
	 */
	private ProtocolManager accountPresenter;
	// --------------短信登录-----------------
	private StringPairCallback smsLoginPresenter;

	// ----------------------@相关第三方组件-----------------------------
	private AuthInfo weiboAuthInfo;
	/**
	 * Receives the Weibo authorization result from the LoginButton configured in onCreate.
	 */
	private LoginWeiboAuthListener weiboListener = new LoginWeiboAuthListener();
	private View.OnClickListener weiboClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
			}
		}
	};
	/**
	 * Created in onCreate with the WeChat app id and used by the wx_login click.
	 */
	private IWXAPI wxApi;



	// ----------------------------第三方登录-----------------------------
	void loginWithOpenPlatform(final String accessCode, final String openSource) {
		// Exchanges a third-party authorization for a session. Source "WB" (compared ignoring
		// case) sends the value as accessCode, and any other source sends it as authorizeCode.
		Map<String, String> parameters = UrlUtil.createApiKeyParams(Util.getApiKey());
		parameters.put("openSource", openSource);
		// 封装参数
		if ("WB".equalsIgnoreCase(openSource)) {
			parameters.put("accessCode", accessCode);
		} else {
			parameters.put("authorizeCode", accessCode);
		}
		final String requestURL = Network.getUrl(Network.RequestID.login_open);
		OkHttpRequest requestJson = new OkHttpRequest(requestURL, parameters, 0);
		NetController.getInstance().enqueue(requestJson.build(), new StatusCallback() {

			@Override
			public void onResponse(int code, String responseMsg) {
				// HTTP 200 alone is not success: the parsed user must also have a status equal to
				// "OK" ignoring case, otherwise progress is hidden with a failure toast.
				if (code == 200) {// 成功
					UserInfo userInfo = (UserInfo) ApiResponseParser.parseUserInfo(responseMsg);
					if(userInfo == null || userInfo.getStatus() == null){
						ToastUtil.showToast("登录失败");
						progressView.hide();
						return;
					}else{
						if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
							progressView.hide();
							ToastUtil.showToast("登录失败");
							return;
						}
					}
					// An empty user token together with an open id means the third-party account
					// is not yet linked, so BindActivity gets the source and open id and this page
					// closes.
					if (Util.isEmpty(userInfo.getUserToken()) && Util.isNotEmpty(userInfo.getOpenId())) {
						// 绑定账号
						Intent intent = new Intent(LoginActivity.this, BindActivity.class);
						intent.putExtra("openSource", openSource);
						intent.putExtra("openId", userInfo.getOpenId());
						startActivity(intent);
						finish();
					} else {// 登录成功,保存账号信息，加载信息
						// Otherwise the response becomes the session user, and loadUserInfo
						// continues the chain with the agreement check.
						UserSessionManager.initInstance(LoginActivity.this).setUserInfo(userInfo);
						loadUserInfo();
					}
				} else {
					// Non-200 responses carry an error body; its detail is toasted only when it
					// parses.
					ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(responseMsg);
					if (errorInfo != null) {
						ToastUtil.showToast(errorInfo.getDetail());
					}
					progressView.hide();
				}
			}

			@Override
			public void onError(int code, String errorMsg) {
				// Transport failure, as opposed to an error status from the server.
				ToastUtil.showToastRes(R.string.net_status_fail_hint);
				progressView.hide();
			}
		});
	}
	// ------------------------登录按钮-----------------------------------

	void submitLogin() {
		// Both fields are trimmed, so whitespace-only input counts as empty. In SMS mode the
		// account field holds the phone number and the password field holds the code.
		username = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		if (Util.isEmpty(username)) {
			// The empty-account message depends on the mode: a mobile-number error in SMS mode,
			// the username hint otherwise.
			Toast.makeText(LoginActivity.this
					, smsMode?getString(R.string.mobile_input_error):getResources().getString(R.string.username_hint)
					, Toast.LENGTH_SHORT).show();
			ShakeAnimation.shake(accountInput);
			return;
		}
		if (Util.isEmpty(password)) {
			ShakeAnimation.shake(loginButton);
			Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		// The keyboard is hidden and progress is shown before dispatch; the request still goes out
		// if progressView is null.
		if (progressView != null) {
			hideKeyboard(accountInput.getWindowToken());
			progressView.show(getResources().getString(R.string.login_hint));
		}

		// SMS mode hands both values to the SMS presenter, and its outcome comes back through
		// onUserInfo or onError.
		if(smsMode){
			// 短信登录
			smsLoginPresenter.onResult(username,password);
		}else{
			// 账号登录，
			// 登录接口参数：登录名、密码。
			loginWithAccount(username, password);
		}

	}

	/**
	 * Needs a session user saved just before, because the token is read back from
	 * UserSessionManager. The answer arrives in onProtocolState, or in onError2 on failure.
	 */
	private void loadUserInfo() {
		accountPresenter.requestProtocol(UserSessionManager.initInstance(this).getUserInfo().getUserToken(), this);
	}


	/**
	 * SMS mode makes the third-party, register and forgot-password areas INVISIBLE, so they keep
	 * their layout space, and swaps the hint and toggle text. Both inputs are cleared so values
	 * never carry over between modes.
	 */
	private void refreshModeViews() {
		thirdPartyLayout.setVisibility(smsMode ? View.INVISIBLE : View.VISIBLE);
		accountInput.setHint(smsMode ? getString(R.string.mobile_login_mode_hint) : getString(R.string.username_input_hint));
		registerLayout.setVisibility(smsMode ? View.INVISIBLE : View.VISIBLE);
		passwordModeLayout.setVisibility(smsMode ? View.INVISIBLE : View.VISIBLE);
		submitText.setText(smsMode ? getString(R.string.login_to_proper) : getString(R.string.log_sms_hide));
		accountInput.setText("");
		passwordInput.setText("");
	}

	/**
	 * False means account and password login. The sms_mode button sets it, and both back paths
	 * reset it before doing anything else.
	 */
	private boolean smsMode = false;

	/**
	 * Set when loadAccountInfo starts. onResume finishes the page when a session exists and this
	 * is false, so the flag keeps the page open while the account fetch runs. onActivityResult
	 * runs before onResume, so the flag is already set when the agreement page returns 2002.
	 */
	private boolean accountInfoLoading = false;

	/**
	 * Called from onCreate after param injection, so isLogout is already known. It drops the
	 * stored user and empties the VIP list when one exists.
	 */
	private void clearLogoutSession() {
		if (isLogout) {// 清空账号
			UserSessionManager.initInstance(this).setUserInfo(null);
			if (UserSessionManager.initInstance(this).vipList != null) {
				UserSessionManager.initInstance(this).vipList.clear();
			}
		}
	}

	//  隐藏软键盘
	private void hideKeyboard(IBinder token) {
		// A null token, for example from a view not yet attached, makes this a no-op.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) LoginActivity.this.getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Used on back navigation, so a user who arrived through logout gets the main tab screen
	 * started before this page closes.
	 */
	private void openMainTabIfLogout() {
		if (isLogout) {
			// 打开主界面
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Failure of the protocol request: shows the network hint and removes progress.
	 */
	@Override
	public void onError2(String s) {
		ToastUtil.showToastRes(R.string.net_status_fail_hint);
		progressView.hide();
	}

	@Override
	public void onNoProtocol() {

	}

	@Override
	public void onProtocolMessage(String s) {

	}

	@Override
	public void onProtocolState(ProtocolState protocolState) {
		// Agreement is required when the state is missing, has no number, or its number differs
		// from the "protocol_no" saved in preferences. In that case the agreement page starts for
		// request 1001 with its accept button shown; otherwise account loading goes on at once.
		if (protocolState==null||Util.isEmpty(protocolState.getProtocolNo())
				||!PreferenceUtil.getString3(this, "protocol_no").equals(protocolState.getProtocolNo())) {// 用户未同意,跳转页面,回调加载信息
			Intent agreementIntent = new Intent(this, UserAgreementActivity.class);
			agreementIntent.putExtra("protocol_show_button", true);
			startActivityForResult(agreementIntent, 1001);
		} else {
			loadAccountInfo();
		}
	}

	@Override
	public void onProtocolLoaded(Protocol protocol) {
		// Saves the protocol number only when the protocol has note text; that saved value is what
		// onProtocolState compares against.
		if(protocol!=null){
			if (Util.isNotEmpty(protocol.getProtocolNote())) {
				PreferenceUtil.putString(this, "protocol_no", protocol.getProtocolNo());
			}
		}

	}


	@Override
	public void onUserInfo(UserInfo userInfo) {
		// Applies the same acceptance rule as the account login response: a non-null status equal
		// to "OK". The password typed in submitLogin is attached before the user is saved.
		if (userInfo == null || userInfo.getStatus() == null) {
			ToastUtil.showToast("登录失败");
			progressView.hide();
		} else {
			if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
				progressView.hide();
				ToastUtil.showToast("登录失败");
				return;
			}
			userInfo.setPassword(password);
			// 保存登录信息，加载用户信息
			UserSessionManager.initInstance(this).
					setUserInfo(userInfo);
			loadUserInfo();
		}
	}

	@Override
	public void onError(ErrorInfo errorInfo) {
		// Shows the detail text with any "0:" removed. Progress is hidden whether or not an error
		// object was passed.
		if (errorInfo != null) {
			if (!Util.isEmpty(errorInfo.getDetail())) ToastUtil.showToast(errorInfo.getDetail().replace("0:",""));
			if (errorInfo.getCode() == 409 && "abnormalDevice".equalsIgnoreCase(errorInfo.getMessage())) {
				PreferenceUtil.putString(getApplicationContext(), "uid", username);
				PreferenceUtil.putString(getApplicationContext(), "pwd", password);
			}
		}
		progressView.hide();
	}

	// ----------------------账号登录-----------
	private void loginWithAccount(final String uid, final String pwd){
		// Sends uid, pwd, device id and device name together with the API key parameters. Any
		// exception while building or queueing the request only hides progress.
		try {
			Map<String, String> parameters = UrlUtil.createApiKeyParams(Util.getApiKey());
			parameters.put("uid", uid);
			parameters.put("pwd", pwd);
			parameters.put("deviceId", DeviceInfo.getDeviceId(getApplicationContext()));
			parameters.put("deviceName", DeviceInfo.getDeviceName(getApplicationContext()));
			final String requestURL = Network.getUrl(Network.RequestID.user_login);
			OkHttpRequest requestJson = new OkHttpRequest(requestURL, parameters, 0);
			NetController.getInstance().enqueue(requestJson.build(), new StatusCallback() {

				@Override
				public void onResponse(int code, String responseMsg) {
					if (code == 200) {// 成功
						UserInfo userInfo = (UserInfo) ApiResponseParser.parseUserInfo(responseMsg);
						if(userInfo == null || userInfo.getStatus() == null){
							ToastUtil.showToast("登录失败");
							progressView.hide();
							return;
						}else{
							if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
								progressView.hide();
								ToastUtil.showToast("登录失败");
								return;
							}
						}
						// Sets the submitted password on the parsed user before saving, and
						// loadAccountInfo later copies it onto the refreshed record.
						userInfo.setPassword(pwd);
						// 保存登录信息，加载用户信息
						UserSessionManager.initInstance(LoginActivity.this).
												setUserInfo(userInfo);
						loadUserInfo();
					}else{
						ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(responseMsg);
						if (errorInfo != null) {
							ToastUtil.showToast(errorInfo.getDetail());
							if (errorInfo.getCode() == 409 && "abnormalDevice".equalsIgnoreCase(errorInfo.getMessage())) {
								PreferenceUtil.putString(getApplicationContext(), "uid", uid);
								PreferenceUtil.putString(getApplicationContext(), "pwd", pwd);
							}
						}
						progressView.hide();
					}
				}
				@Override
				public void onError(int code, String errorMsg) {
					ToastUtil.showToastRes(R.string.net_status_fail_hint);
					progressView.hide();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressView.hide();
		}
	}

	// ----------------加载账号信息---------------------------------------
	void loadAccountInfo() {
		// The flag is raised before the request so that an onResume during the fetch does not
		// close the page. The token comes from the session user saved by an earlier step.
		accountInfoLoading = true;
		Map<String, String> parameters = UrlUtil.createApiKeyParams(Util.getApiKey());
		parameters.put("userToken", UserSessionManager.initInstance(this).getUserInfo().getUserToken());
		final String requestURL = Network.getUrl(Network.RequestID.account_info);
		OkHttpRequest requestJson = new OkHttpRequest(requestURL, parameters, 0);
		NetController.getInstance().enqueue(requestJson.build(), new StatusCallback() {

			@Override
			public void onResponse(int code, String responseMsg) {
				if(code == 200){
					// 解析数据
					UserInfo info = (UserInfo) ApiResponseParser.parseUserInfo(responseMsg);
					// A body that does not parse ends the chain here with a failure toast.
					if(info == null){
						ToastUtil.showToast("登录失败");
						progressView.hide();
					}else{
						// The account record replaces the session user, but token, verification
						// flag, status and password are copied from the stored user so they
						// survive the replacement.
						UserInfo userInfo = UserSessionManager.initInstance(LoginActivity.this).getUserInfo();
						info.setUserToken(userInfo.getUserToken());
						info.setIsVerified(userInfo.getIsVerified());
						info.setStatus(userInfo.getStatus());
						info.setPassword(userInfo.getPassword());
						// VIP data is refreshed and the new user saved before VIP services are
						// requested; the page finishes only in that request's onComplete.
						UserSessionManager.initInstance(LoginActivity.this).refreshVip();
						UserSessionManager.initInstance(LoginActivity.this).setUserInfo(info);
						UserSessionManager.getInstance().requestVipServices(new UserSessionManager.VipCallback() {
							@Override
							public void onComplete() {
								progressView.hide();
								// Result codes follow the caller name: ManageActivity 1212,
								// UploadedActivity 1313, BuyHistoryActivity 1414, BuyDataActivity
								// 1515, OrderListActivity 1616, WebTrendActivity 1717. Any other
								// caller gets no explicit result.
								if(fromActivity!=null && "ManageActivity".equals(fromActivity)){
									setResult(1212);
								}else if(fromActivity!=null && "UploadedActivity".equals(fromActivity)){
									setResult(1313);
								}else if(fromActivity!=null && "BuyHistoryActivity".equals(fromActivity)){
									setResult(1414);
								}else if(fromActivity!=null && "BuyDataActivity".equals(fromActivity)){
									setResult(1515);
								}else if(fromActivity!=null && "OrderListActivity".equals(fromActivity)){
									setResult(1616);
								}else if(fromActivity!=null && "WebTrendActivity".equals(fromActivity)){
									setResult(1717);
								}
							// The login broadcast is sent for every caller, including those with
							// no result code, right before the page closes.
							Intent action = new Intent("cn.ixrelia.creprice.action.login");
							sendBroadcast(action);
							finish();
							}
						});
					}
				}else{
					ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(responseMsg);
					if (errorInfo != null) {
						ToastUtil.showToast(errorInfo.getDetail());
					}
					progressView.hide();
				}
			}

			@Override
			public void onError(int code, String responseMsg) {
				ToastUtil.showToastRes(R.string.net_status_fail_hint);
				progressView.hide();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 is the agreement page. Result 2002 continues to loadAccountInfo, and any
		// other result discards the session user saved moments earlier, so declining leaves the
		// user logged out.
		if (requestCode == 1001) {
			if (resultCode == 2002) {
				loadAccountInfo();
			} else {
				UserSessionManager.initInstance(this).setUserInfo(null);
				progressView.hide();
			}
		} else {
			// Every other request code is passed to the Weibo login button.
			if (weiboButton != null) {
				weiboButton.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	// ----------页面输出记录统计---------------
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page statistics interval that onResume starts under the same page name.
		PageStatistics.onPageEnd("登录页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the page when a session already exists and no account fetch is running.
		if(!accountInfoLoading && UserSessionManager.initInstance(this).isLoggedIn()){
			finish();
		}
		PageStatistics.onPageStart("登录页");
	}

	@Override
	public void onBackPressed() {
		// Back first leaves SMS mode and restores the account views. Only in account mode does it
		// close the page, starting the main tabs first after a logout.
		if (smsMode) {
			smsMode = false;
			refreshModeViews();
		} else {
            openMainTabIfLogout();
            super.onBackPressed();
        }
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {

			case R.id.login_bt:// 点击登录按钮
				 // Without a network connection the login is not attempted and only a hint is
				 // shown.
				 if (!Util.isNetworkAvailable(this)) {
                     ToastUtil.showToastRes(R.string.net_status_fail_hint);
                     return;
                 }
				 submitLogin();
				break;

			case R.id.sms_mode:
				 smsMode = true;
				 refreshModeViews();
				 break;
			case R.id.left_back_tv:// 点击了左按钮
				// Mirrors onBackPressed, except that a WebTrendActivity caller closes the page
				// without the main-tab launch.
				if (smsMode) {
					smsMode = false;
					refreshModeViews();
				} else {
					if(!TextUtils.isEmpty(fromActivity)
							&& "WebTrendActivity".equals(fromActivity)){
						finish();
					} else{
						openMainTabIfLogout();
						finish();
					}
				}
				break;

			case R.id.register_cl:// 点击了注册按钮
				openActivity(RegisterActivity.class);
				break;
			case R.id.forgot_password:
				// 启动 更新用户
				Intent intent = new Intent(this, UpdateUserInfoActivity.class);
				intent.putExtra("updateflag",5);// 调到修改密码页面
				startActivity(intent);
				break;
			case R.id.wx_login:
				// 注册微信
				final String APP_ID = Util.getWxAppId();
				// Requires the WeChat client. With it and a network connection, the app registers
				// with the WeChat app id, sends an authorization request with scope
				// snsapi_userinfo, and finishes this page five seconds later.
				if (!wxApi.isWXAppInstalled()) {
					ToastUtil.showToast("请先安装微信客户端");
				}// 提示安装微信
				else{
					if(!Util.isNetworkAvailable(this)){
						ToastUtil.showToastRes(R.string.net_status_fail_hint);
						return;
					}
					Util.wxAuthType = 1;
					wxApi.registerApp(APP_ID);
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo";
					wxApi.sendReq(req);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {// 关闭页面
							finish();
						}
					}, 5000);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_login_2);
		super.onCreate(arg0);
		PageStatistics.setAutoPageTracking(false);
		// 拿出fromActivity，以便判断从哪个页面过来
		fromActivity = getIntent().getStringExtra("from");
		com.chenenyu.router.Router.injectParams(this);
		if (Util.isEmpty(fromActivity) && !Util.isEmpty(fromPage)) {
			fromActivity = fromPage;
		}
		// Must follow injection, because it depends on isLogout.
		clearLogoutSession();
		// --------------------------获取控件--------------------------
		 loginButton = (Button) findViewById(R.id.login_bt);
		 loginButton.setOnClickListener(this);
		// ------------------------主要组件-----------------------
		 accountInput = (TextView) findViewById(R.id.account_edit);
		 passwordInput = (TextView) findViewById(R.id.password_edit);
		 // ---------------------模式切换-----------------------------------
		 submitText = (TextView)findViewById(R.id.log_sms_hide_tv);
		 smsModeButton = (ImageView) findViewById(R.id.sms_mode);// 短信模式
		 wechatButton = (ImageView) findViewById(R.id.wx_login);
		 weiboButton = (LoginButton) findViewById(R.id.sina_login);// 微博登录按钮
		 weiboButton.setBackgroundResource(R.drawable.icon_weibo_login);
		// ----------------------@相关第三方组件-----------------------------
		weiboAuthInfo = new AuthInfo(LoginActivity.this, Util.getWeiboAppKey(), "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboButton.setWeiboAuthInfo(weiboAuthInfo, weiboListener);
		weiboButton.setExternalOnClickListener(weiboClickListener);
		// --------------------微信登录注册等---------------------------------
		 wechatButton.setOnClickListener(this);
		// --------------进度界面----------
		 progressView = (ProgressView) findViewById(R.id.rl_popup_progress);
		// --------------忘记密码----------------
		 passwordModeLayout = (LinearLayout) findViewById(R.id.forgot_password);
		 passwordModeLayout.setOnClickListener(this);
		// --------------------注册-------------
		 registerLayout = (LinearLayout) findViewById(R.id.register_cl);
		 registerLayout.setOnClickListener(this);
		// ---------------------隐藏文本---------------
		 hiddenText = (TextView) findViewById(R.id.hidden_hint);
		 hiddenText.setOnClickListener(this);
		 hiddenText.setVisibility(View.INVISIBLE);
		// ---------------------第三方登录相关------------
		thirdPartyLayout = (RelativeLayout) findViewById(R.id.rl_third_universal);
		wxApi = WXAPIFactory.createWXAPI(this, Util.getWxAppId(), false);

		// Every mode-dependent area starts visible, which matches account mode, the initial value
		// of smsMode.
		topBarView.setVisibility(View.VISIBLE);
		registerLayout.setVisibility(View.VISIBLE);
		passwordModeLayout.setVisibility(View.VISIBLE);

		thirdPartyLayout.setVisibility(View.VISIBLE);

		// The presenters are built last; the protocol repository gets this activity as its
		// listener, and ChannelLogin is constructed with it.
		accountPresenter = new ProtocolRepository();
		accountPresenter.addListener(this);
		smsLoginPresenter = new ChannelLogin(this);
		 smsModeButton.setOnClickListener(this);

	}

	// 微博认证回调
	private class LoginWeiboAuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Only a parsed token with a valid session goes on. It is saved with WeiboTokenStore,
			// and its access token string goes to loginWithOpenPlatform with source "WB".
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
			if (token != null && token.isSessionValid()) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				format.format(new Date(token.getExpiresTime()));
				getString(R.string.weibosdk_demo_token_to_string_format_1);
				// 保存 Token
				WeiboTokenStore.saveToken(LoginActivity.this.getApplicationContext(), token);
				String account = token.getToken();
				// 获取登录 账号
				loginWithOpenPlatform(account, "WB");
			}
		}

		@Override
		public void onCancel() {
			// Cancelling only shows a toast; progress was never shown for this path.
			Toast.makeText(LoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Shows the SDK's exception message directly as the toast text.
			Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
