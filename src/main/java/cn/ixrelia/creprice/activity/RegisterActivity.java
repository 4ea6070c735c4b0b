/*
 * Runs a phone-number sign-up screen as one chain of network calls. Tapping the get-code button
 * asks the server for an SMS PIN, stores the returned pinInfo, and starts a 60-second countdown on
 * that button. Tapping register checks the inputs on the device, then runs these steps in order:
 * verify the PIN to get a pinToken, register with the phone, password and token, log in with the
 * new user id and the same password, then fetch and merge the account record. The screen opens the
 * main tab only after a VIP-services request completes. Each step starts inside the success
 * callback of the step before it, so progressView stays visible from the first request until a
 * failure branch or the final step hides it. A 403 botDetected reply opens a captcha dialog, and
 * passing it sends the PIN request again.
 */
package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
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
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.ShakeAnimation;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import cn.ixrelia.creprice.trend.widget.ProgressView;
import cn.ixrelia.creprice.view.CaptchaDialog;

import com.seltarel.UserSessionManager;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册页Activity
 */
public class RegisterActivity extends TrendBasicActivity implements
        CaptchaDialog.OnVerifiedListener,
        ProtocolStateCallback{

    /**
     * Shown with a status text when a request chain starts and hidden on each ending branch;
     * callbacks call hide() directly, although show() is guarded by a null check.
     */
    private ProgressView progressView;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText pinCodeInput;
    private TextView getCodeButton;
    private TextView registerButton;
    private TextView emailTab;
    private TextView phoneTab;
    private CheckBox agreementCheckBox;
    private TextView agreementLink;
    /**
     * Set from each successful send-PIN response, and set to null if that response does not parse.
     * verifyPinCode needs it non-null with a non-empty pinId before it verifies anything.
     */
    private PinInfo pinInfo;
    /**
     * Created in onCreate after initViews and used only by fetchAccountInfo, which passes this
     * activity as the protocol callback.
     */
    private ProtocolManager protocolPresenter;

    // 倒计时间(秒),发送验证码达到1分钟后才可以再次发送
    private int countdown = 60;
    /**
     * Posts countdownRunnable once per second; onDestroy removes every pending post so the
     * runnable stops touching the views.
     */
    private Handler handler = new Handler();
    /**
     * Decrements before it checks, so the visible count runs down from the 60 set by sendPinCode.
     * After 1 s the label shows 59, and after 59 s it shows 1. At 60 s countdown reaches 0, and
     * the button gets its plain text back and becomes clickable again.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if(countdown > 0){
                getCodeButton.setClickable(false);
                String text = "重新获取验证码(" + countdown + ")";
                getCodeButton.setText(text);
                // Posts itself again, so the countdown goes on until countdown reaches 0 or
                // sendPinCode's failure branch or onDestroy removes the callback.
                handler.postDelayed(this, 1000);
            }else{
                getCodeButton.setText("获取验证码");
                getCodeButton.setClickable(true);
            }
        }
    };

    /**
     * 一、验证手机验证码信息,获取验证的手机号码信息.
     * 二、验证通过后,提交注册请求.
     */
    private void verifyPinCode(){

        // A PIN can only be verified after a successful sendPinCode has stored a pinId; otherwise
        // the user is told to fetch a code first.
        if(pinInfo != null && !Util.isEmpty(pinInfo.getPinId())){

            if(progressView != null){
                // Any view's window token identifies the same window, so the password field's
                // token is enough to close the keyboard.
                hideKeyboard(passwordInput.getWindowToken());
                progressView.show(getResources().getString(R.string.ch_common_verifying_txt));
            }

            // The map starts with the API key entries from createApiKeyParams; the pinId from the
            // send step and the code the user typed are added for the server to match.
            Map<String, String> headerMap = UrlUtil.createApiKeyParams(Util.getApiKey());

            headerMap.put("pinId", pinInfo.getPinId());
            headerMap.put("pinCode", pinCodeInput.getText().toString());

            String requestUrl = Network.getUrl(Network.RequestID.verify_phone_pin);
            // This request and the registration request pass 1 as the third argument, while the
            // phone check, PIN send, login and account requests pass 0.
            OkHttpRequest okHttpRequest = new OkHttpRequest(requestUrl, headerMap, 1);
            NetController.getInstance().enqueue(okHttpRequest.build(), new StatusCallback() {
                @Override
                public void onResponse(int statusCode, String resultBody) {
                    // Any 2xx status is accepted here, but success also needs a parsed result with
                    // a non-empty pinToken. A 2xx reply without a token is handled like a wrong
                    // code.
                    if(statusCode >= 200 && statusCode <= 299){
                        Pin_Verify_Info pinVerifyInfo = (Pin_Verify_Info) ApiResponseParser.parsePinVerifyInfo(resultBody);
                        if(pinVerifyInfo == null || Util.isEmpty(pinVerifyInfo.getPinToken())){
                            // 验证码通过验证失败
                            ToastUtil.showToast("请输入正确的验证码");
                            progressView.hide();
                        }else{
                            // 验证码通过验证成功，提交注册
                            submitRegistration(pinVerifyInfo);
                        }
                    }else{
                        // 验证码通过验证失败
                        ToastUtil.showToast("请输入正确的验证码");
                        progressView.hide();
                    }
                }

                @Override
                public void onError(int requestID, String response) {
                    // A transport failure hides the progress view and shows the no-connection
                    // message; no registration is attempted.
                    progressView.hide();
                    ToastUtil.showToastRes(R.string.no_connection_txt);
                }
            });
        }else{
            // Reached when no PIN was requested yet, or when the last send response did not parse
            // into a PinInfo with an id.
            ToastUtil.showToast("请先获取正确的验证码信息");
        }
    }

    /*
     * 检测用户注册的手机号码
     */
    private void checkPhoneRegistered(){
        // Runs whenever the phone field loses focus. Leaving the field empty therefore shows the
        // empty-number toast, and "1381234567" (10 digits) shows the invalid-number toast; in both
        // cases no request is sent.
        String phoneNumber = phoneInput.getText().toString();
        Map<String,String> headers = UrlUtil.createApiKeyParams(Util.getApiKey());
        if(!validateInput(phoneNumber, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码"))return;
        // The server receives the typed number as verifyStr together with the type value "2".
        headers.put("verifyStr" ,phoneNumber);
        headers.put("type", "2");

        String url = Network.getUrl(Network.RequestID.verify_user);
        OkHttpRequest httpRequest = new OkHttpRequest(url, headers, 0);
        NetController.getInstance().enqueue(httpRequest.build(), new StatusCallback() {
            @Override
            public void onResponse(int statusCode, String resultBody) {
                progressView.hide();
                // Only a non-200 reply produces feedback: the server's detail text is toasted when
                // present. A 200 reply shows nothing.
                if(statusCode != 200){
                    ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(resultBody);
                    if(errorInfo != null && errorInfo.getDetail() != null){
                        ToastUtil.showToast(errorInfo.getDetail());
                    }
                }
            }

            @Override
            public void onError(int requestID, String response) {

            }
        });
    }

    /*
     * 提交用户注册信息
     */
    private void submitRegistration(Pin_Verify_Info pinVerifyInfo){
        // Called only after a verified PIN, with progressView still showing, so each early return
        // below must hide it.
        Map<String,String> params = UrlUtil.createApiKeyParams(Util.getApiKey());

        String phoneNumber = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();

        // The fields are read again after the PIN round trip, so they are validated again here
        // rather than trusting the check made when register was tapped.
        if(!validateInput(phoneNumber, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")){
            progressView.hide();
            return;
        }
        params.put("phone" ,phoneNumber);

        // The password must be 6 to 16 ASCII letters or digits: "abc123" passes, "abc12" fails on
        // length and "abc_123" fails on the underscore.
        if(!validateInput(password, "^[a-zA-Z0-9]{6,16}$", "密码不能为空", "请输入6~16位密码")){
            progressView.hide();
            return;
        }
        params.put("password", password);
        // The pinToken from verification ties this registration to the phone number whose PIN was
        // just confirmed.
        params.put("phonePinToken", pinVerifyInfo.getPinToken());

        String url = null;
        // A failure while building or enqueueing the request is logged and the progress view is
        // hidden, ending the chain.
        try {
            url = Network.getUrl(Network.RequestID.user_register);
            OkHttpRequest httpRequest = new OkHttpRequest(url, params, 1);
            NetController.getInstance().enqueue(httpRequest.build(), new StatusCallback() {
                @Override
                public void onResponse(int statusCode, String resultBody) {

                    // Only an exact 200 with a parsed, non-empty userId continues to autoLogin,
                    // which keeps the progress view showing; any other 200 body is reported as a
                    // registration failure.
                    if(statusCode == 200){
                        UserInfo userInfo = (UserInfo) ApiResponseParser.parseUserInfo(resultBody);
                        if(userInfo != null && !Util.isEmpty(userInfo.getUserId())){
                            autoLogin(userInfo.getUserId());
                        }else{
                            ToastUtil.showToast("注册失败");
                            progressView.hide();
                        }
                    }else{
                        // On a non-200 reply the server's detail text is toasted only when it is
                        // non-empty, and the chain ends.
                        ErrorInfo info = (ErrorInfo) ApiResponseParser.parseErrorResponse(resultBody);
                        if(info != null && !TextUtils.isEmpty(info.getDetail())){
                            ToastUtil.showToast(info.getDetail());
                        }
                        progressView.hide();
                    }

                }

                @Override
                public void onError(int requestID, String response) {
                    progressView.hide();
                    ToastUtil.showToastRes(R.string.no_connection_txt);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            progressView.hide();
        }

    }

    /*
     * 校验输入字段
     */
    private boolean validateInput(String value, String pattern, String emptyMessage, String invalidMessage){
        // TextUtils.isEmpty treats null and "" as empty and shows emptyMessage. String.matches
        // must match the whole value, so with the phone pattern "13812345678" passes, while
        // "12812345678" fails because the second digit must be 3 to 9.
        if(!TextUtils.isEmpty(value)){
            if(!value.matches(pattern)){
                ToastUtil.showToast(invalidMessage);
                return false;
            }
        } else {
            ToastUtil.showToast(emptyMessage);
            return false;
        }
        return true;
    }

    /**
     * 发送服务器请求获取手机验证码
     * @param phoneNumber
     */
    private void sendPinCode(String phoneNumber) {

        // Reached from the get-code button and from onVerified after a captcha; an exception
        // anywhere below is logged and the progress view is hidden.
        try {

            if(!validateInput(phoneNumber, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码"))return;

            // The button is disabled before the request is sent. It becomes clickable again when
            // the countdown ends, in the error-status branch, or in onError.
            getCodeButton.setClickable(false);

            hideKeyboard(passwordInput.getWindowToken());

            Map<String, String> headerMap = UrlUtil.createApiKeyParams(Util.getApiKey());

            // The request asks for an SMS code for the register action, sent to the validated
            // phone number.
            headerMap.put("type", "sms");
            headerMap.put("action", "register");
            headerMap.put("phone", phoneNumber);
            if(progressView != null){
                progressView.show(getResources().getString(R.string.ch_common_requesting_txt));
            }
            String requestUrl = Network.getUrl(Network.RequestID.send_phone_pin);
            OkHttpRequest okHttpRequest = new OkHttpRequest(requestUrl, headerMap, 0);
            NetController.getInstance().enqueue(okHttpRequest.build(), new StatusCallback() {
                @Override
                public void onResponse(int statusCode, String resultBody) {

                    // On any 2xx the countdown starts even if the body does not parse; pinInfo is
                    // then null, no success toast appears, and a later register tap asks for a
                    // code again.
                    if(statusCode >= 200 && statusCode <= 299){
                        pinInfo = (PinInfo) ApiResponseParser.parsePinInfo(resultBody);
                        if(pinInfo != null){
                            ToastUtil.showToast("获取验证码成功");
                        }
                        // countdown is reset to 60 and shown at once; the first post after 1 s
                        // shows 59.
                        countdown = 60;
                        getCodeButton.setText("重新获取验证码(" + countdown + ")");
                        handler.postDelayed(countdownRunnable, 1000);
                    }else{

                        // Error replies are told apart by status code together with the message
                        // text from the parsed error body.
                        ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(resultBody);

                        // A 403 botDetected reply carries a captchaState in its detail object.
                        // This activity becomes the dialog's listener, so passing the captcha
                        // calls onVerified, which sends the request again.
                        if(statusCode == 403 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) &&
                                "botDetected".equals(errorInfo.getMessage())){
                            JSONObject detailInfo = errorInfo.getDetailInfo();
                            if(detailInfo != null){
                                try {
                                    // getString throws JSONException when captchaState is absent;
                                    // the exception is logged and no dialog is shown.
                                    String captchaState = detailInfo.getString("captchaState");
                                    // The dialog needs a window that is still live, so it is not
                                    // shown once the activity is finishing.
                                    if(Util.isNotEmpty(captchaState) && !isFinishing()){
                                        CaptchaDialog captchaDialog = new CaptchaDialog(RegisterActivity.this, captchaState);
                                        captchaDialog.setVerifyListener(RegisterActivity.this);
                                        captchaDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else if(statusCode == 429 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) &&
                                "rateLimitExceeded".equals(errorInfo.getMessage())){
                            ToastUtil.showToast("发短信过于频繁，请24小时后再尝试");
                        }else if(statusCode == 409 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) &&
                                "actionFailed".equals(errorInfo.getMessage())){
                            ToastUtil.showToast("发送太频繁，请稍后再试");
                        }else{
                            ToastUtil.showToast("获取验证码失败，请稍后再试");
                        }

                        // Any pending countdown post is removed and the button is restored, so the
                        // user can request a code again right away.
                        handler.removeCallbacks(countdownRunnable);
                        getCodeButton.setText(getResources().getString(R.string.ch_user_login_get_code_hint));
                        getCodeButton.setClickable(true);
                    }
                    // Runs after both the success and error branches, so every status reply hides
                    // the progress view.
                    progressView.hide();
                }

                @Override
                public void onError(int requestID, String response) {
                    // The button text changes only on success, so this path needs to restore
                    // clickability only.
                    progressView.hide();
                    getCodeButton.setClickable(true);
                    ToastUtil.showToast("获取验证码失败，请稍后再试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressView.hide();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder windowToken) {
        try {
            // A null token, for example from a view not attached to a window, skips the call
            // instead of asking the input method service.
            if (windowToken != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过用户ID和密码登录
     */
    private void autoLogin(final String userId){

        // Logs in with the id returned by registration and the password re-read from the field,
        // plus this device's id and name.
        try {
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("uid", userId);
            params.put("pwd", passwordInput.getText().toString());
            params.put("deviceId", DeviceInfo.getDeviceId(getApplicationContext()));
            params.put("deviceName", DeviceInfo.getDeviceName(getApplicationContext()));
            String url = Network.getUrl(Network.RequestID.user_login);
            OkHttpRequest httpRequest = new OkHttpRequest(url, params, 0);
            NetController.getInstance().enqueue(httpRequest.build(), new StatusCallback() {
                @Override
                public void onResponse(int statusCode, String resultBody) {

                    if(statusCode == 200){
                        UserInfo info = (UserInfo) ApiResponseParser.parseUserInfo(resultBody);
                        // The login counts as successful only when the parsed status equals "OK",
                        // ignoring case. The progress view stays up because fetchAccountInfo
                        // continues the chain.
                        if(info !=null && info.getStatus() != null){
                            if("OK".equalsIgnoreCase(info.getStatus())){
                                info.setPassword(passwordInput.getText().toString());
                                // The session must hold this login record before fetchAccountInfo
                                // runs, because that method reads the user token back from the
                                // session.
                                UserSessionManager.initInstance(RegisterActivity.this).setUserInfo(info);
                                fetchAccountInfo();
                            }  else{
                                // 登录失败
                                progressView.hide();

                                ToastUtil.showToast("登录失败");
                            }
                        }  else{
                            // 登录失败
                            ToastUtil.showToast("登录失败");
                            progressView.hide();
                        }

                    }else{
                        // 登录失败
                        ErrorInfo info = (ErrorInfo) ApiResponseParser.parseErrorResponse(resultBody);
                        // On a non-200 reply the parsed detail text is toasted whenever the body
                        // parsed, and the chain ends.
                        if(info != null){
                            ToastUtil.showToast(info.getDetail());
                        }
                        progressView.hide();

                    }

                }

                @Override
                public void onError(int requestID, String response) {
                    progressView.hide();
                    ToastUtil.showToastRes(R.string.no_connection_txt);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressView.hide();
        }
    }

    /*
     *
     * 点击验证时回调
     */
    @Override
    public void onVerified() {
        // The phone field is read again at this point, so the resent request uses whatever number
        // is in the field when the captcha passes.
        String phoneNumber = phoneInput.getText().toString();
        sendPinCode(phoneNumber);
    }

    /**
     * Runs from onCreate after the layout is set. This activity becomes the click listener for
     * both tabs, the register button, the get-code button and the agreement link. An exception
     * here is logged, and any views not yet looked up remain null.
     */
    public void initViews() {

        try {
            progressView = (ProgressView) findViewById(R.id.progress_view);
            emailTab = (TextView) findViewById(R.id.email_tab);
            emailTab.setOnClickListener(this);
            phoneTab = (TextView) findViewById(R.id.phone_tab);
            phoneTab.setOnClickListener(this);
            pinCodeInput = (EditText) findViewById(R.id.register_code);
            registerButton = (TextView)findViewById(R.id.register_btn);
            registerButton.setOnClickListener(this);
            getCodeButton = (TextView)findViewById(R.id.get_code_btn);
            getCodeButton.setOnClickListener(this);
            phoneInput = (EditText) findViewById(R.id.user_phone);
            passwordInput = (EditText) findViewById(R.id.user_password);
            // Losing focus on the phone field triggers the local format check and then the server
            // lookup in checkPhoneRegistered.
            phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // 手机号码输入框失去焦点后检查合法性
                        checkPhoneRegistered();
                    }
                }
            });

            agreementLink = (TextView) findViewById(R.id.login_agreement_link);
            // Draws the agreement link text underlined so it reads as a link.
            agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            agreementLink.setOnClickListener(this);

            agreementCheckBox = (CheckBox) findViewById(R.id.user_agreement_binding);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求用户信息
     */
    void fetchAccountInfo() {
        // Needs the session record stored by autoLogin; its user token authorizes the account
        // request.
        Map<String, String> headers = UrlUtil.createApiKeyParams(Util.getApiKey());
        headers.put("userToken", UserSessionManager.initInstance(RegisterActivity.this).getUserInfo().getUserToken());
        String url = Network.getUrl(Network.RequestID.account_info);
        OkHttpRequest httpRequest = new OkHttpRequest(url, headers, 0);
        NetController.getInstance().enqueue(httpRequest.build(), new StatusCallback() {
            @Override
            public void onResponse(int statusCode, String resultBody) {

                if(statusCode == 200){
                    // Only a 200 reply that parses into a UserInfo continues; a null parse is
                    // reported as a login failure.
                    UserInfo info = (UserInfo) ApiResponseParser.parseUserInfo(resultBody);
                    if(info == null){
                        ToastUtil.showToast("登录失败");
                        progressView.hide();
                        return;
                    }
                    // Token, verified flag, status and password are copied from the stored login
                    // record into the fetched account record, so those four values carry over when
                    // the session record is replaced.
                    UserInfo _userInfo = UserSessionManager.initInstance(RegisterActivity.this).getUserInfo();
                    info.setUserToken(_userInfo.getUserToken());
                    info.setIsVerified(_userInfo.getIsVerified());
                    info.setStatus(_userInfo.getStatus());
                    info.setPassword(_userInfo.getPassword());
                    UserSessionManager.initInstance(RegisterActivity.this).setUserInfo(null);
                    UserSessionManager.initInstance(RegisterActivity.this).setUserInfo(info);

                    // Uses the token captured before the session is replaced, together with the
                    // stored "protocol_no" preference; the protocol callbacks on this activity do
                    // nothing.
                    protocolPresenter.fetchProtocol(RegisterActivity.this, _userInfo.getUserToken(),
                            PreferenceUtil.getString3(RegisterActivity.this, "protocol_no"), RegisterActivity.this);

                    // The progress view is hidden and navigation happens only when the VIP request
                    // reports completion. The main screen is then opened with the extra
                    // from=register, and this screen finishes.
                    UserSessionManager.getInstance().requestVipServices(new UserSessionManager.VipCallback() {
                        @Override
                        public void onComplete() {
                            progressView.hide();
                            ToastUtil.showToast("注册成功");
                            Intent intent = new Intent();
                            intent.putExtra("from", "register");
                            intent.setClass(RegisterActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            finish();
                        }
                    });
                }else{
                    // On a non-200 account reply the server's detail text is toasted when present,
                    // and the chain ends with the progress view hidden.
                    ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(resultBody);

                    if(errorInfo != null && errorInfo.getDetail() != null){
                        ToastUtil.showToast(errorInfo.getDetail());
                    }

                    progressView.hide();
                }

            }

            @Override
            public void onError(int requestID, String response) {
                progressView.hide();
                ToastUtil.showToastRes(R.string.no_connection_txt);
            }
        });

    }

    @Override
    public void onClick(View v) {
        try {
            // The base activity handles the click first; the switch below then acts on this
            // screen's own views.
            super.onClick(v);
            switch (v.getId()){
                case R.id.cancel_bt:
                case R.id.ch_top_bar_btn_back:
                    finish();
                    break;
                // The two tabs only swap their background and text colors; neither tab changes the
                // inputs or the request flow.
                case R.id.email_tab:
                    emailTab.setBackgroundResource(R.drawable.ch_tab_bg_selected);
                    emailTab.setTextColor(getResources().getColor(R.color.ch_common_white));
                    phoneTab.setBackgroundResource(0);
                    phoneTab.setTextColor(getResources().getColor(R.color.ch_common_text_color));
                    break;
                case R.id.phone_tab:
                    emailTab.setBackgroundResource(0);
                    emailTab.setTextColor(getResources().getColor(R.color.ch_common_text_color));
                    phoneTab.setBackgroundResource(R.drawable.ch_tab_bg_selected_right);
                    phoneTab.setTextColor(getResources().getColor(R.color.ch_common_white));
                    break;
                // The get-code request is sent only when a network is available.
                case R.id.get_code_btn:
                    if(!Util.isNetworkAvailable(RegisterActivity.this)){
                        ToastUtil.showToastRes(R.string.no_connection_txt);
                        return;
                    }

                    String phoneNumber = phoneInput.getText().toString();
                    sendPinCode(phoneNumber);
                    break;
                case R.id.login_agreement_link:
                    Intent agreementIntent = new Intent(RegisterActivity.this, UserAgreementActivity.class);
                    startActivity(agreementIntent);
                    break;
                // Checks run in this order: network, phone, password, PIN present, agreement
                // accepted. Each failure stops at its own toast, and all except the network and
                // password checks also shake the button.
                case R.id.register_btn:

                    if(!Util.isNetworkAvailable(RegisterActivity.this)){
                        ToastUtil.showToastRes(R.string.no_connection_txt);
                        return;
                    }
                    String phone = phoneInput.getText().toString();
                    if(!validateInput(phone, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")){
                        ShakeAnimation.shake(registerButton);
                        return;
                    }
                    String password = passwordInput.getText().toString();
                    if(!validateInput(password, "^[a-zA-Z0-9]{6,16}$", "用户密码不能为空", "请输入6~16位密码"))return;
                    // On the device the PIN is only checked for being non-empty; the server
                    // decides whether it is correct in verifyPinCode.
                    if(Util.isEmpty(pinCodeInput.getText().toString())){
                        ToastUtil.showToast("请输入正确的验证码");
                        ShakeAnimation.shake(registerButton);
                        return;
                    }

                    // Registration cannot start until the agreement checkbox is ticked.
                    if(!agreementCheckBox.isChecked()){
                        ToastUtil.showToast("请阅读并接受《用户服务协议》");
                        ShakeAnimation.shake(registerButton);
                        return;
                    }

                    verifyPinCode();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so the views exist by the time the base class's
        // onCreate runs.
        try {
            setContentView(R.layout.ch_user_register_layout);
            super.onCreate(savedInstanceState);
            initViews();
            // Automatic page tracking is turned off; onResume and onPause report this page by name
            // instead.
            PageStatistics.setAutoPageTracking(false);

            protocolPresenter = new ProtocolRepository();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除所有回调，防止内存泄漏
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPageEnd("注册页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onPageStart("注册页");
    }

    /**
     * fetchAccountInfo passes this activity as the callback for these protocol methods; each has
     * an empty body, so protocol results and errors leave this screen unchanged.
     */
    @Override
    public void onProtocolState(ProtocolState state) {
    }

    @Override
    public void onProtocolLoaded(Protocol response) {
    }

    @Override
    public void onError2(String error) {
    }

    @Override
    public void onProtocolMessage(String error) {
    }

    @Override
    public void onNoProtocol() {
    }
}
