/*
 * Receives WX SDK callbacks and turns a successful auth code into an app login. onResp passes the
 * code to loginWithOpenId. That method either sends a user who has an open id but no user token to
 * BindActivity, or stores the user in the session and asks the protocol manager for the current
 * agreement. onProtocolState then fetches account info if the stored protocol number matches, or
 * opens the agreement screen, whose result 2002 resumes the same fetch. Network failures show a
 * toast and finish; a successful fetch finishes only after VIP services report completion.
 */
package cn.ixrelia.creprice.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import cn.ixrelia.creprice.listener.ProtocolRepository;
import cn.ixrelia.creprice.listener.callback.ProtocolManager;
import cn.ixrelia.creprice.listener.callback.ProtocolStateCallback;
import cn.ixrelia.creprice.activity.BindActivity;
import cn.ixrelia.creprice.activity.UserAgreementActivity;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.Protocol;
import cn.ixrelia.creprice.basic.entity.ProtocolState;
import com.ixlezo.entity.UserInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;

import com.seltarel.UserSessionManager;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.util.Map;

public class WXEntryActivity extends TrendBasicActivity implements IWXAPIEventHandler, ProtocolStateCallback {

	private IWXAPI wxApi;
	/**
	 * Created in onCreate. It answers through this activity's ProtocolStateCallback methods, of
	 * which only onProtocolState acts.
	 */
	private ProtocolManager accountPresenter;

	private void loginWithUserToken() {
		// Reads the token that loginWithOpenId stored in the session just before calling this.
		accountPresenter.requestProtocol(UserSessionManager.initInstance(this).getUserInfo().getUserToken(), this);
	}

	@Override
	public void onProtocolState(ProtocolState protocolState) {
		// Agreement holds only when the state is non-null, carries a protocol number, and that
		// number equals the one saved under "protocol_no".
		boolean agreed = true;
		if ((protocolState == null) || Util.isEmpty(protocolState.getProtocolNo())) {
			agreed = false;
		} else {
			String existProtocol = PreferenceUtil.getString3(this, "protocol_no");
			if (!existProtocol.equals(protocolState.getProtocolNo())) {
				agreed = false;
			}
		}
		if (agreed) {
			requestAccountInfo();
		} else {
			Intent agreementIntent = new Intent(WXEntryActivity.this, UserAgreementActivity.class);
			agreementIntent.putExtra("protocol_show_button", true);
			// Request code 1001 is matched in onActivityResult. The extra asks the agreement
			// screen to show its button.
			startActivityForResult(agreementIntent, 1001);
		}
	}

	void requestAccountInfo() {
		Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
		params.put("userToken", UserSessionManager.initInstance(this).getUserInfo().getUserToken());
		String url = Network.getUrl(Network.RequestID.account_info);
		OkHttpRequest request = new OkHttpRequest(url, params, 0);
		NetController.getInstance().execute(request.build(), new StatusCallback() {
			@Override
			public void onError(int statusCode, String errorDesc) {
				ToastUtil.showToast("登录失败");
				WXEntryActivity.this.finish();
			}

			@Override
			public void onResponse(int statusCode, String responseBody) {
				if (statusCode == 200) {
					UserInfo userInfo = (UserInfo) ApiResponseParser.parseUserInfo(responseBody);
					if (userInfo == null) {
						ToastUtil.showToast("登录失败");
						WXEntryActivity.this.finish();
						return;
					}
					UserInfo currInfo = UserSessionManager.initInstance(WXEntryActivity.this).getUserInfo();
					// The fresh account payload replaces the session user, but it keeps the
					// current session's token, verification flag and status.
					userInfo.setUserToken(currInfo.getUserToken());
					userInfo.setIsVerified(currInfo.getIsVerified());
					userInfo.setStatus(currInfo.getStatus());

					UserSessionManager.initInstance(WXEntryActivity.this).refreshVip();
					UserSessionManager.initInstance(WXEntryActivity.this).setUserInfo(userInfo);
					// Finishing waits for the VIP services callback, so the activity stays open
					// until it fires.
					UserSessionManager.getInstance().requestVipServices(new UserSessionManager.VipCallback() {
						@Override
						public void onComplete() {
							WXEntryActivity.this.finish();
						}
					});
				} else {
					ErrorInfo error = (ErrorInfo) ApiResponseParser.parseErrorResponse(responseBody);
					if (error != null) {
						ToastUtil.showToast(error.getDetail());
					}
					WXEntryActivity.this.finish();
				}
			}
		});
	}

	void loginWithOpenId(String code, String loginType) {
		Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
		params.put("openSource", loginType);
		// Open source "WB" sends the code as accessCode. Any other source, such as "WX" from
		// onResp, sends it as authorizeCode.
		if ("WB".equalsIgnoreCase(loginType)) {
			params.put("accessCode", code);
		} else {
			params.put("authorizeCode", code);
		}

		String url = Network.getUrl(Network.RequestID.login_open);
		OkHttpRequest request = new OkHttpRequest(url, params, 0);
		NetController.getInstance().execute(request.build(), new StatusCallback() {
			@Override
			public void onError(int statusCode, String errorDesc) {
				ToastUtil.showToast("登录失败");
				WXEntryActivity.this.finish();
			}

			@Override
			public void onResponse(int statusCode, String responseBody) {
				if (statusCode == 200) {
					UserInfo userInfo = (UserInfo) ApiResponseParser.parseUserInfo(responseBody);
					if (userInfo == null || userInfo.getStatus() == null) {
						ToastUtil.showToast("登录失败");
						WXEntryActivity.this.finish();
						return;
					}

					// A parsed user is accepted only if its status equals "OK", ignoring case;
					// anything else counts as a failed login.
					if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
						ToastUtil.showToast("登录失败");
						WXEntryActivity.this.finish();
						return;
					}

					// 没有userToken但有openId时，需要先绑定
					if (Util.isEmpty(userInfo.getUserToken()) && Util.isNotEmpty(userInfo.getOpenId())) {
						Intent intent = new Intent(WXEntryActivity.this, BindActivity.class);
						// 添加必要参数
						intent.putExtra("openId", userInfo.getOpenId());
						intent.putExtra("openSource", "WX");

						// 跳转到绑定页面
						WXEntryActivity.this.startActivity(intent);

						WXEntryActivity.this.finish();
					} else {
						// Stored first because loginWithUserToken reads the token back from the
						// session.
						UserSessionManager.initInstance(WXEntryActivity.this).setUserInfo(userInfo);
						loginWithUserToken();
					}
				} else {
					ErrorInfo error = (ErrorInfo) ApiResponseParser.parseErrorResponse(responseBody);
					if (error != null) {
						ToastUtil.showToast(error.getDetail());
					}
					WXEntryActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onProtocolMessage(String protocolMessage) {
	}

	@Override
	public void onProtocolLoaded(Protocol protocol) {
	}

	@Override
	public void onNoProtocol() {
	}

	@Override
	public void onError2(String errorMessage) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1001 is handled. Result 2002 continues to the account fetch, and any other
		// result finishes.
		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case 2002:
				requestAccountInfo();
				break;
			default:
				finish();
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, Util.getWxAppId(), false);
		wxApi.registerApp(Util.getWxAppId());
		// handleIntent parses the launching intent and dispatches it to onReq or onResp.
		wxApi.handleIntent(getIntent(), this);
		accountPresenter = new ProtocolRepository();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent keeps getIntent in step with the callback being handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Send-message results need no login and close at once.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			finish();
			return;
		}

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 取消
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Auth type 3 just closes and type 1 logs in with the code. Any other value leaves the
			// activity open.
			int loginType = Util.wxAuthType;
			if (loginType == 3) {
				finish();
				return;
			}
			// The cast holds because send-message responses have already returned above.
			String code = ((SendAuth.Resp) resp).code;
			if (loginType == 1) {
				loginWithOpenId(code, "WX");
			}
			break;

		default:
			finish();
			break;
		}
	}
}
