/*
 * Drives a change-password screen for the signed-in user's phone. Tapping send validates the phone
 * number and requests an SMS code, storing the returned PinInfo and starting a 120-second
 * countdown on a Handler. Submitting validates the code and password, then makes two chained
 * requests: it first verifies the code to get a pinToken, then posts the new password with that
 * token. On success it logs out and opens the login screen. A 403 botDetected reply opens a
 * CaptchaDialog, and passing it calls onVerified, which requests the code again.
 */
package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.PinInfo;
import com.ixlezo.entity.Pin_Verify_Info;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import cn.ixrelia.creprice.trend.widget.ProgressView;
import cn.ixrelia.creprice.view.CaptchaDialog;

import com.seltarel.UserSessionManager;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.UrlUtil;
import com.mivenia.module.net.StatusCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 *
 */
public class ChangePwdActivity extends TrendBasicActivity implements CaptchaDialog.OnVerifiedListener {

	private TextView sendCodeButton; // 发送验证码或显示倒计时
	private EditText passwordInput; // 输入密码
	private EditText pinCodeInput; // 输入验证码
	private TextView phoneLabel; // 显示手机号码
	private TextView submitButton; // 提交
	private ProgressView progressView; // 等待条对话框
	private String phone; // 手机号码
	private PinInfo pinInfo; // 申请pin码时返回的信息
	private int countdownSeconds = 120; // 倒计时 120s
	private Handler handler = new Handler(); // 定时
	/**
	 * Reused by countdownTask for each tick's label and cleared after every use, so each tick
	 * builds its text without a new builder.
	 */
	private StringBuilder countdownText = new StringBuilder();

	/**
	 * Runs once per second and reschedules itself while seconds remain. From 120 the first tick
	 * shows "119s后重试". The tick that reaches 0 restores "获取验证码" and re-enables the button, so the
	 * button stays locked for about 120 seconds.
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			countdownSeconds--;
			if (countdownSeconds > 0) {
				setSendCodeEnabled(false);
				countdownText.append(countdownSeconds).append("s后重试");
				sendCodeButton.setText(countdownText.toString());
				countdownText.setLength(0);
				handler.postDelayed(countdownTask, 1000);
			} else {
				sendCodeButton.setText("获取验证码");
				setSendCodeEnabled(true);
			}
		}
	};

	/**
	 * 启动修改密码Activity
	 * 
	 * @param context
	 *            上下文
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, ChangePwdActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The layout is set before the base class onCreate runs. Any exception during setup is only
	 * printed, so the screen can open with views left unbound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_change_pwd);
			super.onCreate(savedInstanceState);
			PageStatistics.setAutoPageTracking(false);
			initViews();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so it cannot run after the activity is gone. Nulling
		// the handler makes requestPinCode's callbacks skip scheduling through their null checks.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageStatistics.onPageEnd("修改密码页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageStatistics.onPageStart("修改密码页");

		// The phone number is read again from the session on every resume, so any change made
		// while this page was in the background is used for later requests and shown.
		phone = UserSessionManager.initInstance(this).getUserInfo().getPhone();
		if (TextUtils.isEmpty(phone)) {
			phoneLabel.setText("先修改手机号");
		} else {
			phoneLabel.setText(phone);
		}
	}

	public void initViews() {

		try {
			phone = UserSessionManager.initInstance(this).getUserInfo().getPhone();
			phoneLabel = (TextView) findViewById(R.id.change_pin_phone_number);
			sendCodeButton = (TextView) findViewById(R.id.change_pin_send_pin);
			TextView titleView = (TextView) findViewById(R.id.change_pwd_title);
			submitButton = (TextView) findViewById(R.id.change_pin_submit);

			sendCodeButton.setOnClickListener(this);
			submitButton.setOnClickListener(this);
			// The same activity handles every click, and onClick tells the views apart by id.
			findViewById(R.id.go_update_phone).setOnClickListener(this);

			if (TextUtils.isEmpty(phone)) {
				phoneLabel.setText("先修改手机号");
			} else {
				phoneLabel.setText(phone);
			}
			passwordInput = (EditText) findViewById(R.id.change_pwd);
			pinCodeInput = (EditText) findViewById(R.id.input_pin_num);

			progressView = (ProgressView) findViewById(R.id.progress_view);
			// Starts the send button in its enabled state and background before any request or
			// countdown.
			setSendCodeEnabled(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		try {
			super.onClick(v);
			Intent intent;
			switch (v.getId()) {
			case R.id.change_pin_back:
				finish();
				break;
			case R.id.go_update_phone:
				intent = new Intent(ChangePwdActivity.this, UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 3);
				startActivity(intent);
				break;
			case R.id.change_pin_send_pin:
				// The phone number and network are checked before the request, so a missing number
				// or no network only shows a toast and sends nothing.
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.showToastRes(R.string.change_pwd_phone_check);
					return;
				}
				if (!Util.isNetworkAvailable(this)) {
					ToastUtil.showToastRes(R.string.error_net_unknown_host);
					return;
				}
				requestPinCode(phone);
				break;
			case R.id.change_pin_submit:
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.showToastRes(R.string.change_pwd_phone_check);
					return;
				}
				if (!Util.isNetworkAvailable(this)) {
					ToastUtil.showToastRes(R.string.error_net_unknown_host);
					return;
				}
				// The code and password are checked here before any network call. resetPassword
				// checks them again because the fields can change while verification is in flight.
				String pinCode = pinCodeInput.getText().toString();
				String pwd = passwordInput.getText().toString();
				if (Util.isEmpty(pinCode)) {
					ToastUtil.showToast("请先输入验证码");
					return;
				}
				// The password must be 6 to 30 ASCII letters or digits. For example, "abc123"
				// passes, while "abc12" (too short) and "abc 123" (contains a space) fail.
				if (!validateField(pwd, "^[a-zA-Z0-9]{6,30}$", "密码不能为空", "请输入6~30位密码")) {
					return;
				}

				verifyPinCode();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 校验字段 的有效性
	 * 
	 * @param fieldValue
	 *            当前字段值
	 * @param roleReg
	 *            字段正则表达式
	 * @param fieldNull
	 *            为空提示
	 * @param fieldIllegal
	 *            无法通过正则表达式校验，非法提示
	 * @return true 字段输入正确
	 */
	private boolean validateField(String fieldValue, String roleReg, String fieldNull, String fieldIllegal) {
		// Empty is checked before the pattern, so the empty message is shown for an empty value
		// and the illegal message only for non-empty text that fails the regex.
		if (!TextUtils.isEmpty(fieldValue)) {
			if (!fieldValue.matches(roleReg)) {
				ToastUtil.showToast("" + fieldIllegal);
				return false;
			}
		} else {
			ToastUtil.showToast("" + fieldNull);
			return false;
		}
		return true;
	}

	/**
	 * 检测验证码的有效性
	 */
	private void verifyPinCode() {
		// Requires a code to have been requested first, because verification sends the pinId
		// stored from the send-code response.
		if (pinInfo == null || Util.isEmpty(pinInfo.getPinId())) {
			ToastUtil.showToast("请先获取验证码");
			return;
		}
		if (progressView != null) {
			hideKeyboard(passwordInput.getWindowToken());
			progressView.show(getResources().getString(R.string.get_pin_num));
		}
		Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
		map.put("apiKey", Util.getApiKey());
		map.put("pinId", pinInfo.getPinId());
		map.put("pinCode", pinCodeInput.getText().toString());

		String url = Network.getUrl(Network.RequestID.verify_phone_pin);
		OkHttpRequest request = new OkHttpRequest(url, map, 1);
		NetController.getInstance().enqueue(request.build(), new StatusCallback() {

			@Override
			public void onResponse(int statusCode, String responseBody) {
				// Any 2xx reply is parsed, but it counts as verified only when it carries a
				// non-empty pinToken. On success the progress view stays up and resetPassword
				// takes it over with a new message.
				if (statusCode >= 200 && statusCode <= 299) {
					Pin_Verify_Info pin_Verify_Info = (Pin_Verify_Info) ApiResponseParser.parsePinVerifyInfo(responseBody);
					if (pin_Verify_Info == null || Util.isEmpty(pin_Verify_Info.getPinToken())) {
						ToastUtil.showToast("请输入正确的验证码");
						progressView.hide();
					} else {
						// The password reset is chained inside the verification callback, so it
						// runs only after a pinToken is obtained.
						resetPassword(pin_Verify_Info);
					}

				} else {
					ToastUtil.showToast("请输入正确的验证码");
					progressView.hide();
				}
			}

			@Override
			public void onError(int statusCode, String responseBody) {
				ToastUtil.showToastRes(R.string.error_net_unknown_host);
				progressView.hide();
			}
		});

	}

	/**
	 * 重置密码
	 * 
	 * @param pin_Verify_Info
	 *            验证码校验结果，含 pinToken
	 */
	private void resetPassword(Pin_Verify_Info pin_Verify_Info) {
		String pinCode = pinCodeInput.getText().toString(); // 验证码
		String password = passwordInput.getText().toString();
		// Each early return here hides the progress view that verifyPinCode left showing.
		if (Util.isEmpty(pinCode)) {
			ToastUtil.showToast("请先输入验证码");
			progressView.hide();
			return;
		}
		if (!validateField(password, "^[a-zA-Z0-9]{6,30}$", "密码不能为空", "请输入6~30位密码")) {
			progressView.hide();
			return;
		}
		if (progressView != null) {
			hideKeyboard(passwordInput.getWindowToken());
			progressView.show(getResources().getString(R.string.wait_modifing));
		}
		Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
		map.put("password", password);
		// The reset request carries the new password and the pinToken from verification, not the
		// raw code.
		map.put("pinToken", pin_Verify_Info.getPinToken());

		String url = Network.getUrl(Network.RequestID.password_reset_phone);
		OkHttpRequest request = new OkHttpRequest(url, map, 1);
		NetController.getInstance().enqueue(request.build(), new StatusCallback() {
			@Override
			public void onError(int statusCode, String responseBody) {
				progressView.hide();
			}

			@Override
			public void onResponse(int statusCode, String responseBody) {

				progressView.hide();
				// Only status exactly 200 is treated as success. Any other status is parsed as an
				// ErrorInfo, and its detail is toasted when parsing succeeds.
				if (statusCode == 200) {
					dialogHelper.showDialog(null, "密码修改成功", "重新登录", null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// This runs when the dialog button is tapped: the page closes,
									// the session logs out, and the login screen opens, so the
									// user signs in again with the new password.
									ChangePwdActivity.this.finish();
									UserSessionManager.initInstance(ChangePwdActivity.this).logout();
									openActivity(LoginActivity.class);
								}
							});
				} else {
					ErrorInfo networkStates = (ErrorInfo) ApiResponseParser.parseErrorResponse(responseBody);
					if (networkStates != null) {
						ToastUtil.showToast(networkStates.getDetail());
					}
				}
			}
		});
	}

	/**
	 * 申请验证码
	 * 
	 * @param phoneNumber
	 *            手机号码
	 */
	private void requestPinCode(final String phoneNumber) {
		try {
			// The phone must be 11 digits, starting with 1 and then a digit from 3 to 9. A number
			// starting 13 passes; one starting 12 fails.
			if (!validateField(phoneNumber, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
				return;
			}
			// The button is locked before the request goes out, so repeated taps cannot start
			// parallel requests. Error paths unlock it again.
			setSendCodeEnabled(false);
			hideKeyboard(pinCodeInput.getWindowToken());
			Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
			map.put("type", "sms");
			map.put("action", "pwdreset");
			map.put("phone", phoneNumber);
			if (progressView != null) {
				progressView.show(getResources().getString(R.string.wait_submitting));
			}
			String url = Network.getUrl(Network.RequestID.send_phone_pin);
			OkHttpRequest request = new OkHttpRequest(url, map, 0);
			NetController.getInstance().enqueue(request.build(), new StatusCallback() {
				@Override
				public void onError(int statusCode, String responseBody) {
					ToastUtil.showToastRes(R.string.error_net_unknown_host);
					setSendCodeEnabled(true);
					progressView.hide();
				}

				@Override
				public void onResponse(int statusCode, String responseBody) {

					if (statusCode >= 200 && statusCode <= 299) {
						pinInfo = (PinInfo) ApiResponseParser.parsePinInfo(responseBody);
						if (pinInfo != null) {
							ToastUtil.showToast("获取验证码成功");
						}
						// The countdown restarts at 120 on each successful send. The label shows
						// the full value at once, and the first decrement happens one second
						// later.
						countdownSeconds = 120;
						sendCodeButton.setText(countdownSeconds + "s后重试");
						if (handler != null) {
							handler.postDelayed(countdownTask, 1000);
						}
					} else {
						ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(responseBody);
						// A 403 whose message is botDetected needs a captcha. The dialog is built
						// from captchaState in the detail object, and passing it calls onVerified,
						// which repeats this request.
						if (statusCode == 403 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage())
								&& "botDetected".equals(errorInfo.getMessage())) {
							JSONObject detailInfo = errorInfo.getDetailInfo();
							if (detailInfo != null) {
								try {
									String captchaState = detailInfo.getString("captchaState");
									if (Util.isNotEmpty(captchaState)) {
										CaptchaDialog dialog = new CaptchaDialog(ChangePwdActivity.this, captchaState);
										dialog.setVerifyListener(ChangePwdActivity.this);
										dialog.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (statusCode == 429 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage())
								&& "rateLimitExceeded".equals(errorInfo.getMessage())) {
							ToastUtil.showToast("发短信过于频繁，请24小时后再尝试");
						} else if (statusCode == 409 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage())
								&& "actionFailed".equals(errorInfo.getMessage())) {
							ToastUtil.showToast("发送太频繁，请稍后再试");
						} else {
							ToastUtil.showToast("获取验证码失败，请稍后再试");
						}
						// Any failed send cancels a running countdown and restores the button text
						// and clickability, so the user can retry at once.
						if (handler != null) {
							handler.removeCallbacks(countdownTask);
						}
						sendCodeButton.setText(ChangePwdActivity.this.getResources()
								.getString(R.string.get_pin_num));
						setSendCodeEnabled(true);
					}
					// The progress view is hidden after both success and failure branches of the
					// response.
					progressView.hide();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressView.hide();
		}

	}

	/**
	 * 隐藏键盘
	 * 
	 * @param token
	 *            键盘文本框
	 */
	private void hideKeyboard(IBinder token) {
		// A null token, such as from a field not yet attached to a window, skips hiding the
		// keyboard.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 设置按钮是否可点击
	 * 
	 * @param enabled
	 *            是否可点击
	 */
	private void setSendCodeEnabled(boolean enabled) {
		// Clickability is what actually blocks taps. The background only shows the state:
		// bg_view_pin when enabled and bg_view_pin_enable when disabled.
		sendCodeButton.setClickable(enabled);
		sendCodeButton.setBackground(getResources()
				.getDrawable(enabled ? R.drawable.bg_view_pin : R.drawable.bg_view_pin_enable));
	}

	@Override
	public void onVerified() {
		// Called by CaptchaDialog after a passed check, and it resends the code request for the
		// current phone number.
		requestPinCode(phone);
	}
}
