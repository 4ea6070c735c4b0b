/*
 * Links an outside account, given by the "openId" and "openSource" extras, to an app account,
 * either by logging in to an existing account or by registering a new one. The login path runs
 * submitLogin, which checks the inputs, then loginWithPassword (user_login), which stores the
 * returned user with its password in the session, then bindOpenAccount (bind_open) using that
 * session token. The register path posts reg_open and stores the returned user. Both paths then
 * call loadUserInfo, whose protocol state decides whether loadAccountInfo runs at once or only
 * after the user accepts UserAgreementActivity. loadAccountInfo refreshes the session user and
 * finishes once VIP services are loaded.
 */
package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.listener.ProtocolRepository;
import cn.ixrelia.creprice.listener.callback.ProtocolManager;
import cn.ixrelia.creprice.listener.callback.ProtocolStateCallback;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.Protocol;
import cn.ixrelia.creprice.basic.entity.ProtocolState;
import com.ixlezo.entity.UserInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.util.DeviceInfo;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import cn.ixrelia.creprice.trend.widget.ProgressView;

import com.seltarel.UserSessionManager;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.HashMap;
import java.util.Map;

public class BindActivity extends TrendBasicActivity implements ProtocolStateCallback {
	private Button loginButton;
	private EditText usernameInput;
	private EditText passwordInput;

	private LinearLayout registerLayout;
	private String openId;
	private String openSource;

	/**
	 * Built in onCreate; requestProtocol reports back to this activity through
	 * ProtocolStateCallback.
	 */
	private ProtocolManager presenter;
	private ProgressView progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_bind);
			super.onCreate(savedInstanceState);
			initViews();
			presenter = new ProtocolRepository();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadUserInfo() {
		// This reads the token from the session, so a user must already have been stored by the
		// login or register step.
		presenter.requestProtocol(UserSessionManager.initInstance(this).getUserInfo().getUserToken(), this);
	}

	private void loginWithPassword(final String username, final String password) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("apiKey", Util.getApiKey());
			params.put("uid", username);
			params.put("pwd", password);

			params.put("deviceId", DeviceInfo.getDeviceId(getApplicationContext()));
			params.put("deviceName", DeviceInfo.getDeviceName(getApplicationContext()));

			OkHttpRequest request = new OkHttpRequest(Network.getUrl(Network.RequestID.user_login), params, 0);
			NetController.getInstance().execute(request.build(), new StatusCallback() {
				@Override
				public void onResponse(int responseCode, String response) {
					if (responseCode == 200) {
						UserInfo userInfo = (UserInfo) ApiResponseParser.parseResponse(responseCode, response, Network.RequestID.user_login);
						// A missing body or status counts as a failed login.
						if (userInfo == null || userInfo.getStatus() == null) {
							ToastUtil.showToast("登录失败");
							progressView.hide();
							return;
						}

						// The status match ignores case, so "ok" also succeeds.
						if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
							progressView.hide();
							ToastUtil.showToast("登录失败");
						} else {
							// The password is kept on the session user because loadAccountInfo
							// later copies it onto the refreshed record.
							userInfo.setPassword(password);
							UserSessionManager.initInstance(BindActivity.this).setUserInfo(userInfo);
							bindOpenAccount();
						}
					} else {
						ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
						if (errorInfo != null) {
							ToastUtil.showToast(errorInfo.getDetail());
						}
						progressView.hide();
					}
				}

				@Override
				public void onError(int statusCode, String errorMsg) {
					progressView.hide();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressView.hide();
		}
	}

	private void bindOpenAccount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiKey", Util.getApiKey());

		// openId is sent only when it is non-empty, while openSource is put even when its extra
		// was absent.
		if (Util.isNotEmpty(openId)) {
			params.put("openId", openId);
		}
		params.put("openSource", openSource);
		params.put("userToken", UserSessionManager.initInstance(this).getUserInfo().getUserToken());

		OkHttpRequest request = new OkHttpRequest(Network.getUrl(Network.RequestID.bind_open), params, 0);
		NetController.getInstance().execute(request.build(), new StatusCallback() {
			@Override
			public void onResponse(int responseCode, String response) {
				try {
					// The progress view is hidden on any response, so the protocol and account
					// steps after a successful bind run without it.
					progressView.hide();
					if (responseCode == 200) {
						loadUserInfo();
					} else {
						ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
						if (errorInfo != null) {
							ToastUtil.showToast(errorInfo.getDetail());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					progressView.hide();
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				progressView.hide();
			}
		});
	}

	// 隐藏键盘
	private void hideKeyboard(IBinder token) {
		// A null token, for example from a view that is not attached, leaves the keyboard as it
		// is. HIDE_NOT_ALWAYS keeps a keyboard the user forced open.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void registerOpenAccount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiKey", Util.getApiKey());
		if (Util.isNotEmpty(openId)) {
			params.put("openId", openId);
		}
		params.put("openSource", openSource);

		OkHttpRequest request = new OkHttpRequest(Network.getUrl(Network.RequestID.reg_open), params, 0);
		NetController.getInstance().execute(request.build(), new StatusCallback() {
			@Override
			public void onResponse(int responseCode, String response) {
				try {
					progressView.hide();
					if (responseCode == 200) {
						// On success the new user goes into the session without a password, unlike
						// the login path.
						UserInfo userInfo = (UserInfo) ApiResponseParser.parseResponse(responseCode, response, Network.RequestID.reg_open);
						if (userInfo == null || userInfo.getStatus() == null) {
							ToastUtil.showToast("注册新账号失败");
							progressView.hide();
							return;
						}

						if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
							progressView.hide();
							ToastUtil.showToast("注册新账号失败");
						} else {
							UserSessionManager.initInstance(BindActivity.this).setUserInfo(userInfo);
							loadUserInfo();
						}
					} else {
						ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
						if (errorInfo != null) {
							ToastUtil.showToast(errorInfo.getDetail());
						}
						progressView.hide();
					}
				} catch (Exception e) {
					e.printStackTrace();
					progressView.hide();
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				progressView.hide();
			}
		});
	}

	@Override
	public void onProtocolState(ProtocolState protocolState) {

		// Steps past the agreement only when the server's protocol number is non-empty and equals
		// the "protocol_no" preference; for example, stored "v3" and server "v3" go straight on,
		// while server "v4" opens the agreement screen.
		if (protocolState != null && !Util.isEmpty(protocolState.getProtocolNo())
		        && PreferenceUtil.getString3(this, "protocol_no").equals(protocolState.getProtocolNo())) {
			loadAccountInfo();
		} else {
			Intent intent = new Intent(this, UserAgreementActivity.class);
			intent.putExtra("protocol_show_button", true);
			// Request code 1001 is matched in onActivityResult, and the button extra lets the
			// agreement screen return an answer.
			startActivityForResult(intent, 1001);
		}
	}

	@Override
	public void onNoProtocol() {

	}

	@Override
	public void onError2(String error) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 2002 counts as acceptance. Any other result for 1001, such as leaving with
		// back, removes the session user and stops the progress view, which undoes the login.
		if (requestCode == 1001 && resultCode == 2002) {
			loadAccountInfo();
		} else if (requestCode == 1001) {
			UserSessionManager.initInstance(this).setUserInfo(null);
			progressView.hide();
		}
	}

	void loadAccountInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiKey", Util.getApiKey());
		// The session user set during login or register supplies the token.
		params.put("userToken", UserSessionManager.initInstance(BindActivity.this).getUserInfo().getUserToken());

		OkHttpRequest request = new OkHttpRequest(Network.getUrl(Network.RequestID.account_info), params, 0);
		NetController.getInstance().execute(request.build(), new StatusCallback() {
			@Override
			public void onResponse(int responseCode, String response) {
				if (responseCode == 200) {
					UserInfo userInfo = (UserInfo) ApiResponseParser.parseResponse(responseCode, response, Network.RequestID.account_info);
					if (userInfo == null) {
						ToastUtil.showToast("登录失败");
						progressView.hide();
						return;
					}
					// account_info replaces the session user, but its token, verification flag,
					// status and password are copied over from the stored user so the new record
					// keeps them.
					UserInfo oldUserInfo = UserSessionManager.initInstance(BindActivity.this).getUserInfo();
					userInfo.setUserToken(oldUserInfo.getUserToken());
					userInfo.setIsVerified(oldUserInfo.getIsVerified());
					userInfo.setStatus(oldUserInfo.getStatus());
					userInfo.setPassword(oldUserInfo.getPassword());
					UserSessionManager.initInstance(BindActivity.this).refreshVip();
					UserSessionManager.initInstance(BindActivity.this).setUserInfo(userInfo);
					// The screen closes only after the VIP services request completes; the success
					// toast and finish both wait for it.
					UserSessionManager.getInstance().requestVipServices(new UserSessionManager.VipCallback() {
						@Override
						public void onComplete() {
							ToastUtil.showToast("登录成功");
							finish();
						}
					});
				} else {
					ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
					if (errorInfo != null) {
						ToastUtil.showToast(errorInfo.getDetail());
					}
					progressView.hide();
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				progressView.hide();
			}
		});
	}

	@Override
	public void onProtocolLoaded(Protocol protocol) {

	}

	@Override
	public void onProtocolMessage(String error) {

	}

	void submitLogin() {
		// Both fields are trimmed, so input made only of spaces counts as empty. An empty username
		// is reported before the password is checked.
		String username = usernameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		if (Util.isEmpty(username)) {
			Toast.makeText(this, getResources().getString(R.string.bind_input_username), Toast.LENGTH_SHORT).show();
			return;
		}

		if (Util.isEmpty(password)) {
			Toast.makeText(this, getResources().getString(R.string.bind_input_password), Toast.LENGTH_SHORT).show();
			return;
		}

		// The keyboard is hidden and the progress view shown only when the view was found; the
		// login runs either way.
		if (progressView != null) {
			hideKeyboard(usernameInput.getWindowToken());
			progressView.show(getResources().getString(R.string.bind_logging_in));
		}

		loginWithPassword(username, password);
	}

	@Override
	public void onClick(View view) {
		try {
			super.onClick(view);
			switch (view.getId()) {
			case R.id.btn_login:
				// Each action that calls the server first checks connectivity and stops with a
				// toast when it is offline.
				if (!Util.isNetworkAvailable(this)) {
					ToastUtil.showToastRes(this, R.string.network_unavailable);
					return;
				}
				submitLogin();
				break;
			case R.id.register:
				if (!Util.isNetworkAvailable(this)) {
					ToastUtil.showToastRes(this, R.string.network_unavailable);
					return;
				}
				registerOpenAccount();
				break;
			case R.id.header_back:
				finish();
				break;
			case R.id.forget_password:
				if (!Util.isNetworkAvailable(this)) {
					ToastUtil.showToastRes(this, R.string.network_unavailable);
					return;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressView.hide();
		}
	}

	/**
	 * Reads both extras and binds the login and register buttons. An exception here is caught, so
	 * a missing view leaves its field null.
	 */
	public void initViews() {
		try {
			openId = getIntent().getStringExtra("openId");

			loginButton = (Button) findViewById(R.id.btn_login);
			registerLayout = (LinearLayout) findViewById(R.id.register);

			loginButton.setOnClickListener(this);
			registerLayout.setOnClickListener(this);

			usernameInput = (EditText) findViewById(R.id.et_username);
			passwordInput = (EditText) findViewById(R.id.et_password);

			openSource = getIntent().getStringExtra("openSource");
			progressView = (ProgressView) findViewById(R.id.progress_view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
