/*
 * Runs a phone-number and SMS-code login screen. Sending a code stores the returned PinInfo and
 * starts a 60-second button countdown. A 403 "botDetected" reply instead opens a CaptchaDialog,
 * whose success sends the code again. Pressing login checks the code and turns it into a pin
 * token, then quick-logs in with the saved uid/pwd and device details and stores the user in
 * UserSessionManager. It then checks the protocol number and may route through
 * UserAgreementActivity before loading account details and finishing. The progress view stays
 * shown across this chain of requests and is hidden on each failure or at the end.
 */
package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.listener.ProtocolRepository;
import cn.ixrelia.creprice.listener.callback.ProtocolManager;
import cn.ixrelia.creprice.listener.callback.ProtocolStateCallback;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.PinInfo;
import com.ixlezo.entity.Pin_Verify_Info;
import cn.ixrelia.creprice.basic.entity.Protocol;
import cn.ixrelia.creprice.basic.entity.ProtocolState;
import com.ixlezo.entity.UserInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.util.DeviceInfo;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import cn.ixrelia.creprice.trend.widget.ProgressView;
import cn.ixrelia.creprice.view.CaptchaDialog;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import com.seltarel.UserSessionManager;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷登录类
 */
@Route("router/quick/login")
public class QuickLoginActivity extends TrendBasicActivity implements CaptchaDialog.OnVerifiedListener, ProtocolStateCallback {
    private EditText phoneInput;
    private EditText pinInput;//验证码
    private TextView codeButton;
    private Button loginButton;

    private LinearLayout     phoneLayout;
    private ProgressView progressView;
    private PinInfo pinInfo;
    private Pin_Verify_Info pinVerifyInfo;

    /**
     * Not private so the router's param injector can write it; later overwritten with the typed
     * number when login is pressed.
     */
    String phoneNumber;
    private ProtocolManager presenter;
    /**
     * Makes a pre-filled number trigger the automatic code send only on the first onResume, not on
     * every return to the screen.
     */
    private boolean isFirst = true;
    private Handler handler = new Handler();

    /**
     * Seconds left before the code button can be used again; set back to 60 after each successful
     * send.
     */
    private int countdown = 60;
    /**
     * Each tick decrements before showing the value, so after the "(60)" label set in sendPinCode
     * the next label reads 59. The runnable reposts itself every 1000 ms until the count reaches
     * 0, then restores the button.
     */
    private Runnable codeRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;

            if (countdown > 0) {
                codeButton.setClickable(false);
                String content = "重新获取验证码(" + countdown + ")";
                codeButton.setText(content);
                handler.postDelayed(codeRunnable, 1000);
            } else {
                codeButton.setText("获取验证码");
                codeButton.setClickable(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_verify_phone);
        super.onCreate(savedInstanceState);
        // Must run before initData, which reads phoneNumber to pre-fill and lock the phone field.
        Router.injectParams(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so codeRunnable never touches the views after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the agreement screen opened in onProtocolState. Result 2002 continues to
        // account loading; any other result clears the user stored by quickLogin and stops the
        // progress view, leaving the screen open.
        if (requestCode == 1001 && resultCode == 2002) {
            //加载登录信息
            loadAccountInfo();
        } else if (requestCode == 1001) {
            UserSessionManager.initInstance(this).setUserInfo(null);
            progressView.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a number passed in through the intent triggers this, since phoneNumber is otherwise
        // empty until login is pressed.
        if (!Util.isEmpty(phoneNumber) && isFirst) {
            isFirst = false;
            sendPinCode(phoneNumber);
        }
    }

    private void queryProtocolState() {
        // Relies on quickLogin having just stored the user; the answer comes back through
        // onProtocolState.
        presenter.requestProtocol(UserSessionManager.initInstance(this).getUserInfo().getUserToken(), this);
    }

    /**
     * Fetches full account details with the session token. The parsed user lacks the token,
     * verification flag, status and password, so those are carried over from the session user that
     * quickLogin stored.
     */
    private void loadAccountInfo() {
        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        params.put("userToken", UserSessionManager.initInstance(this).getUserInfo().getUserToken());
        //开始请求账户信息
        String url = Network.getUrl(Network.RequestID.account_info);
        OkHttpRequest request = new OkHttpRequest(url, params, 0);
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onResponse(int code, String response) {
                if (code == 200) { // 请求账户信息成功
                    UserInfo newUserInfo = (UserInfo) ApiResponseParser.parseUserInfo(response);
                    if (newUserInfo == null) {
                        ToastUtil.showToast("登录失败");
                        progressView.hide();
                        return;
                    }
                    UserInfo oldUserInfo = UserSessionManager.initInstance(QuickLoginActivity.this).getUserInfo();
                    newUserInfo.setUserToken(oldUserInfo.getUserToken());
                    newUserInfo.setIsVerified(oldUserInfo.getIsVerified());
                    newUserInfo.setStatus(oldUserInfo.getStatus());
                    newUserInfo.setPassword(oldUserInfo.getPassword());
                    // The new user replaces the old one only after its fields have been copied
                    // from it.
                    UserSessionManager.initInstance(QuickLoginActivity.this).refreshVip();
                    //重新设置新的userInfo
                    UserSessionManager.initInstance(QuickLoginActivity.this).setUserInfo(newUserInfo);
                    // The screen closes only when the VIP request completes, so the progress view
                    // stays up until then.
                    UserSessionManager.getInstance().requestVipServices(new UserSessionManager.VipCallback() {
                        @Override
                        public void onComplete() {
                            progressView.hide();
                            QuickLoginActivity.this.finish();
                        }
                    });
                } else {
                    // 登陆失败
                    ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
                    if (errorInfo != null) {
                        ToastUtil.showToast(errorInfo.getDetail());
                    }
                    progressView.hide();
                }
            }

            @Override
            public void onError(int code, String error) {
                progressView.hide();
                ToastUtil.showToast("登录失败");
            }
        });
    }

    /**
     * Requires pinInfo from a successful sendPinCode; without a pinId the user is told to fetch a
     * code first.
     */
    private void verifyPin() {
        if (pinInfo == null || Util.isEmpty(pinInfo.getPinId())) {
            ToastUtil.showToast("请先获取正确的验证码信息");
            return;
        }
        if (progressView != null) {
            hideKeyboard(pinInput.getWindowToken());
            progressView.show(this.getResources().getString(R.string.loading));
        }
        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        params.put("pinId", pinInfo.getPinId());
        params.put("pinCode", pinInput.getText().toString());
        String url = Network.getUrl(Network.RequestID.verify_phone_pin);
        OkHttpRequest request = new OkHttpRequest(url, params, 1);
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onResponse(int code, String response) {
                // Any 2xx status counts as success here, while quickLogin and loadAccountInfo
                // accept only exactly 200.
                if (code >= 200 && code <= 299) {
                    pinVerifyInfo = (Pin_Verify_Info) ApiResponseParser.parsePinVerifyInfo(response);
                    // A reply without a pin token is treated as a wrong code. On success the
                    // progress view stays shown because quickLogin continues the chain.
                    if (pinVerifyInfo == null || Util.isEmpty(pinVerifyInfo.getPinToken())){
                        ToastUtil.showToast("请输入正确的验证码");
                        progressView.hide();
                    }else {
                        //发起请求
                        quickLogin();
                    }
                } else {
                    ToastUtil.showToast("请输入正确的验证码");
                    progressView.hide();
                }
            }

            @Override
            public void onError(int code, String error) {
                progressView.hide();
                ToastUtil.showToastRes(R.string.wzsmclcwfhfwqsd);
            }
        });
    }

    /**
     * Sends an SMS code request for the given number. It is called from the send button, from
     * onResume for a pre-filled number, and again after a captcha is passed.
     */
    private void sendPinCode(String phone) {
        try {
            // Accepts 11 digits starting with 1 and then 3–9. For example, "13812345678" passes,
            // "12812345678" fails on its second digit, and "1381234567" fails with only 10 digits.
            if (!validateByRegex(phone, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码"))
                return;
            // Disabled before the request so repeated taps cannot send twice. It is re-enabled on
            // any failure, or by codeRunnable when the countdown ends.
            codeButton.setClickable(false);
            hideKeyboard(phoneInput.getWindowToken());

            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("type", "sms");
            params.put("action", "verify");
            params.put("phone", phone);
            if (progressView != null) {
                progressView.show(this.getResources().getString(R.string.loading1));
            }
            String url = Network.getUrl(Network.RequestID.send_phone_pin);
            OkHttpRequest request = new OkHttpRequest(url, params, 0);
            NetController.getInstance().execute(request.build(), new StatusCallback() {
                @Override
                public void onResponse(int code, String response) {
                    if (code >= 200 && code <= 299) {
                        pinInfo = (PinInfo) ApiResponseParser.parsePinInfo(response);
                        if (pinInfo != null) {
                            ToastUtil.showToast("获取验证码成功");
                        }
                        // The countdown starts even if the reply could not be parsed into a
                        // PinInfo; verifyPin then rejects the login for lack of a pinId.
                        countdown = 60;
                        codeButton.setText("重新获取验证码(" + countdown + ")");
                        handler.postDelayed(codeRunnable, 1000);
                    } else {
                        ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
                        // Only a 403 whose message is exactly "botDetected" opens the captcha,
                        // using captchaState from the error's detail object.
                        if (code == 403 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) && "botDetected".equals(errorInfo.getMessage())) {
                            JSONObject jsonObject = errorInfo.getDetailInfo();
                            if (jsonObject != null) {
                                try {
                                    // getString throws JSONException when the key is missing; that
                                    // is caught below, so no dialog appears.
                                    String captchaState = jsonObject.getString("captchaState");
                                    if (Util.isNotEmpty(captchaState)) {
                                        //弹窗验证码
                                        CaptchaDialog captchaDialog = new CaptchaDialog(QuickLoginActivity.this, captchaState);
                                        captchaDialog.setVerifyListener(QuickLoginActivity.this);
                                        captchaDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (code == 429 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) && "rateLimitExceeded".equals(errorInfo.getMessage())) {
                            ToastUtil.showToast("发短信过于频繁，请24小时后再尝试");
                        } else if (code == 409 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) && "actionFailed".equals(errorInfo.getMessage())) {
                            ToastUtil.showToast("发送太频繁，请稍后再试");
                        } else {
                            ToastUtil.showToast("获取验证码失败，请稍后再试");
                        }
                        // Every failure stops any running countdown and makes the button usable
                        // again at once.
                        handler.removeCallbacks(codeRunnable);
                        codeButton.setText(QuickLoginActivity.this.getResources().getString(R.string.get_pin));
                        codeButton.setClickable(true);
                    }
                    // Reached on both the success and failure branches.
                    progressView.hide();
                }
                @Override
                public void onError(int code, String error) {
                    ToastUtil.showToast("获取验证码失败，请稍后再试");
                    handler.removeCallbacks(codeRunnable);
                    codeButton.setText(QuickLoginActivity.this.getResources().getString(R.string.get_pin));
                    codeButton.setClickable(true);
                    progressView.hide();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or sending the request, so the progress view
            // does not stay up.
            e.printStackTrace();
            progressView.hide();
        }
    }

    /**
     * 使用给定的正则表达式验证
     *
     * @param values
     * @param regex
     * @param emptyMsg
     * @param invalidMsg
     */
    private boolean validateByRegex(String values, String regex, String emptyMsg, String invalidMsg) {
        // Returns true only for a non-empty value that matches the whole regex, since
        // String.matches requires a full match; otherwise it shows the matching toast and returns
        // false.
        if (!TextUtils.isEmpty(values)) {
            if (values.matches(regex)) {
                return true;
            } else {
                ToastUtil.showToast(invalidMsg);
                return false;
            }
        } else {
            ToastUtil.showToast(emptyMsg);
            return false;
        }
    }

    private void quickLogin() {
        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        // uid and pwd come from preferences; finish writes both back as empty strings.
        params.put("uid", PreferenceUtil.getString3(getApplicationContext(), "uid"));
        params.put("pwd", PreferenceUtil.getString3(getApplicationContext(), "pwd"));
        params.put("pinToken", pinVerifyInfo.getPinToken());
        params.put("deviceId", DeviceInfo.getDeviceId(getApplicationContext()));
        params.put("deviceName", DeviceInfo.getDeviceName(getApplicationContext()));
        String url = Network.getUrl(Network.RequestID.quick_login);
        OkHttpRequest request = new OkHttpRequest(url, params, 0);
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onResponse(int code, String response) {
                if (code == 200) {
                    UserInfo userInfo = (UserInfo) ApiResponseParser.parseUserInfo(response);
                    // The login counts only when status equals "OK" ignoring case, so "ok" passes
                    // while a null status fails.
                    if (userInfo == null || userInfo.getStatus() == null) {
                        ToastUtil.showToast("登录失败");
                        progressView.hide();
                        return;
                    }
                    if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
                        progressView.hide();
                        ToastUtil.showToast("登录失败");
                        return;
                    }
                    // Stored before the protocol query because queryProtocolState and
                    // loadAccountInfo read the token from the session.
                    UserSessionManager.initInstance(getApplicationContext()).setUserInfo(userInfo);
                    queryProtocolState();
                } else {
                    ErrorInfo error = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
                    if (error != null) {
                        ToastUtil.showToast(error.getDetail());
                    }
                    progressView.hide();
                }
            }
            @Override
            public void onError(int code, String error) {
                progressView.hide();
                ToastUtil.showToast("登录失败");
            }
        });
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            try {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        // A passed-in number locks the phone field; tapping phone_layout unlocks it in onClick.
        if (!Util.isEmpty(phoneNumber)) {
            phoneInput.setText(phoneNumber);
            phoneInput.setEnabled(false);
            phoneInput.setText(phoneNumber);
        }
        // Clears any current session user and VIP list so the login starts from an empty session.
        if (UserSessionManager.initInstance(this).getUserInfo() != null) {
            UserSessionManager.initInstance(this).setUserInfo(null);
        }
        if (UserSessionManager.initInstance(this).vipList != null) {
            UserSessionManager.initInstance(this).vipList.clear();
        }
        presenter = new ProtocolRepository();
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.phone);
        pinInput = (EditText) findViewById(R.id.captcha);
        codeButton = (TextView) findViewById(R.id.send_code);
        loginButton = (Button) findViewById(R.id.login_btn);
        progressView = (ProgressView) findViewById(R.id.progressView);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);

        // All three views report to this activity's onClick.
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.send_code://发送验证码
                if (!Util.isNetworkAvailable(this)) {// 无网络连接
                    ToastUtil.showToastRes(R.string.wzsmclcwfhfwqsd);
                    return;
                }
                sendPinCode(phoneInput.getText().toString());
                break;
            case R.id.login_btn://点击登录
                if (!Util.isNetworkAvailable(this)) {// 无网络连接
                    ToastUtil.showToastRes(R.string.wzsmclcwfhfwqsd);
                    return;
                }
                // The typed number replaces any injected one, and the code button does not read
                // phoneNumber.
                phoneNumber = phoneInput.getText().toString();
                if (!validateByRegex(phoneNumber, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")){
                    return;
                }
                // Only emptiness is checked locally; whether the code is correct is decided by the
                // server in verifyPin.
                if (Util.isEmpty(pinInput.getText().toString())){
                    ToastUtil.showToast("请输入正确的验证码");
                    return;
                }
                verifyPin();
                break;
            case R.id.phone_layout:
                phoneInput.setEnabled(true);
                break;
        }
    }

    @Override
    public void onProtocolLoaded(Protocol protocol) {

    }

    @Override
    public void onProtocolState(ProtocolState protocolState) {
        // Opens the agreement when the state is null, its number is empty, or it differs from the
        // saved "protocol_no". For example, saved "3" and server "4" opens the agreement, while
        // equal numbers go straight to account loading.
        if (protocolState == null || Util.isEmpty(protocolState.getProtocolNo()) || !PreferenceUtil.getString3(this, "protocol_no").equals(protocolState.getProtocolNo())) {
            //跳转用户协议
            Intent intent = new Intent(this, UserAgreementActivity.class);
            intent.putExtra("protocol_show_button", true);
            // The answer is handled in onActivityResult under request code 1001.
            startActivityForResult(intent, 1001);
        } else {
            //加载登录信息
            loadAccountInfo();
        }
    }

    @Override
    public void onNoProtocol() {

    }

    @Override
    public void onError2(String errorMessage) {

    }

    @Override
    public void onProtocolMessage(String message) {

    }


    @Override
    public void onVerified() {
        //成功之后，再次获取验证码
        sendPinCode(phoneInput.getText().toString());
    }

    @Override
    public void finish() {
        //清除已经保存的账号
        PreferenceUtil.putString(this.getApplicationContext(), "uid", "");
        //清除已经保存的密码
        PreferenceUtil.putString(this.getApplicationContext(), "pwd", "");
        // When the stack holds at most one activity, the main tab screen is started so closing
        // this one does not leave the app without a screen.
        if (ActivityStack.getActivities().size() <= 1){
            startActivity(new Intent(this, MainTabActivity.class));
        }
        super.finish();
    }
}
