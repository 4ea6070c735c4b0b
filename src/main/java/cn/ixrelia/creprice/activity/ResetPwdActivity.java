/*
 * Runs a phone-based password reset screen. Opening it sends an SMS code to the number in the
 * "tel" intent extra. Submitting verifies that code, resets the password with the returned token,
 * logs in with the new password, refreshes account and membership data, and then opens the main
 * tab screen. Each step is an asynchronous request whose success callback starts the next step,
 * and each failure branch shows a toast and hides the shared progress view. The pin info saved by
 * the send step must exist before submit can run, and a handler-driven 60-second countdown locks
 * the get-code button between sends.
 */
package cn.ixrelia.creprice.activity;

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
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.PinInfo;
import com.ixlezo.entity.Pin_Verify_Info;
import com.ixlezo.entity.UserInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.DeviceInfo;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.ToastUtil;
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
 * 手机重置密码
 */
public class ResetPwdActivity extends TrendBasicActivity implements CaptchaDialog.OnVerifiedListener {

    /**
     * Read from the "tel" extra in initViews and used only for the hint text; the request methods
     * read the extra again themselves.
     */
    private String phone;// 要验证的手机号码

    private TextView hintText;// 提示语
    
    private TextView submitButton;// 提交按钮
    private TextView getCodeButton;// 获取验证码按钮
    private EditText passwordEdit;// 密码
    private EditText pinEdit;// 验证码
    
    private ProgressView progressView;// 进度条

    /**
     * Replaced by each 2xx send-code response and may become null if parsing fails;
     * submitPinVerify will not proceed until this holds a non-empty pin id.
     */
    private PinInfo pinInfo;// 验证码信息
    
    /**
     * Reset to 60 before each countdown starts; the runnable decrements it before displaying, so
     * the ticks after the initial "(60)" label show 59 down to 1.
     */
    private int countdown = 60;// 倒计时
    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so the countdown runnable runs on the UI thread and may touch views directly.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every second while the count stays positive. Starting at 60, it shows 59…1
     * over 59 ticks, and on the 60th tick the count reaches 0, the label is restored and the
     * button becomes clickable again.
     */
    private Runnable countdownRunnable = new Runnable() {

        public void run() {

            if (--countdown > 0) {

                // Re-disabling on every tick keeps the button locked even if something re-enabled
                // it mid-countdown.
                getCodeButton.setClickable(false);
                String titleString = "重新获取验证码(" + countdown + ")";
                getCodeButton.setText(titleString);
                handler.postDelayed(countdownRunnable, 1000);

            }
            else {

                getCodeButton.setText("获取验证码");
                getCodeButton.setClickable(true);

            }

        }

    };

    /**
     * 提交验证
     */
    private void submitPinVerify() {

        // Requires a prior send-code response with a pin id; otherwise only a toast is shown and
        // no request is made.
        if (null!=pinInfo&&(!Util.isEmpty(pinInfo.getPinId()))) {// 当前有验证信息

            if (progressView != null) {
                
                // The keyboard is hidden before the progress overlay appears so the overlay is not
                // partly covered.
                hideKeyboard(passwordEdit.getWindowToken());
                progressView.show(getResources().getString(R.string.request_verify));
            }
            
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("apiKey", Util.getApiKey());
            params.put("pinId", pinInfo.getPinId());
            // The code is sent exactly as typed; the emptiness check runs later, in resetPassword.
            params.put("pinCode", pinEdit.getText().toString());

            String url = Network.getUrl(Network.RequestID.verify_phone_pin);

            OkHttpRequest request = new OkHttpRequest(url, params, 1);

            NetController.getInstance().enqueue(request.build(), new StatusCallback() {

                @Override
                public void onError(int error, String msg) {

                    ToastUtil.showToastRes(R.string.http_ConnectError);
                    progressView.hide();
                }

                @Override
                public void onResponse(int status, String body) {
                    
                    // Any 2xx status counts as success for verification, while the reset step
                    // below accepts only exactly 200.
                    if (status >= 200 && status <= 299) {

                        Pin_Verify_Info pinVerifyInfo = (Pin_Verify_Info)ApiResponseParser.parsePinVerifyInfo(body);

                        // The pin token is the only proof of verification passed on, so a missing
                        // or empty token is treated as a wrong code.
                        if (pinVerifyInfo == null || Util.isEmpty(pinVerifyInfo.getPinToken())) {
                            
                            ToastUtil.showToast("请输入正确的验证码");
                            progressView.hide();
                        }
                        else {

                            // The progress view stays visible here; whichever later step ends the
                            // chain is responsible for hiding it.
                            resetPassword(pinVerifyInfo);
                        }

                    }
                    else {

                        ToastUtil.showToast("请输入正确的验证码");
                        progressView.hide();
                    }
                }
            });
            
        }else{
            
            ToastUtil.showToast("请先获取正确的验证码信息");
         
        }

    }

    /**
     * 重新设置密码
     * @param pinVerifyInfo 验证码校验结果
     */
    private void resetPassword(Pin_Verify_Info pinVerifyInfo) {

        // Both fields are read again at reset time, so edits made while verification was in flight
        // are used.
        final String pinCode = pinEdit.getText().toString();
        final String passwordNew = passwordEdit.getText().toString();
        
        if (Util.isEmpty(pinCode)) {
            
            ToastUtil.showToast("请输入验证码");
            progressView.hide();
            return;
        }

        // The password must be 6 to 16 ASCII letters or digits. For example, "abc123" passes,
        // "abc12" fails on length, "abc_123" fails on the underscore, and an empty field shows the
        // empty-password message.
        if (!checkInput(passwordNew, "^[a-zA-Z0-9]{6,16}$", "密码不能为空", "请输入6~16位密码")) {

            progressView.hide();
            return;

        }

        // The overlay is normally already showing from verification; this call swaps its text to
        // the reset message.
        if (progressView != null) {
            
            hideKeyboard(passwordEdit.getWindowToken());
            progressView.show(getResources().getString(R.string.request_reset_pwd));
        }

        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        params.put("password", passwordNew);
        // The verified token replaces the SMS code, so the code itself is not sent a second time.
        params.put("pinToken", pinVerifyInfo.getPinToken());

        String url = Network.getUrl(Network.RequestID.password_reset_phone);

        OkHttpRequest request = new OkHttpRequest(url, params, 1);

        NetController.getInstance().enqueue(request.build(), new StatusCallback() {

            @Override
            public void onError(int error, String msg) {

                ToastUtil.showToastRes(R.string.http_ConnectError);
                progressView.hide();
            }

            @Override
            public void onResponse(int status, String body) {

                // On success the new password is used to log in straight away, with the "tel"
                // extra as the user id.
                if (status == 200) {// 重置密码成功

                    // 直接用更新后的密码登录系统
                    loginWithPassword(getIntent().getStringExtra("tel"), passwordNew);

                }
                else {

                    // On failure the server's detail text is shown when it parses, the overlay is
                    // hidden, and the user stays on this screen to try again.
                    ErrorInfo errorInfo = (ErrorInfo)ApiResponseParser.parseErrorResponse(body);

                    if (errorInfo != null) {

                        ToastUtil.showToast(errorInfo.getDetail());

                    }

                    progressView.hide();

                }

            }

        });

    }

    /**
     * 隐藏软键盘
     * @param bindView 输入框所在窗口的令牌
     */
    private void hideKeyboard(IBinder bindView) {
        
        // A null token means the field is not attached to a window, so there is no keyboard to
        // hide.
        if (bindView != null) {

            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
            imm.hideSoftInputFromWindow(bindView, InputMethodManager.HIDE_NOT_ALWAYS);

        }
        
    }
    
    /**
     * 发送手机验证码
     * @param phone 手机号码
     */
    private void sendPinCode(String phone) {

        // Any exception while setting up the request is caught below and only hides the progress
        // view.
        try {
            
            // The number must be 11 digits, starting with 1 followed by 3 to 9. For example,
            // 13812345678 passes, 12812345678 fails on the second digit, and a 10-digit number
            // fails on length.
            if (!checkInput(phone, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
                
                return;

            }
            
            // Disabled before the request to block duplicate taps; only the error branches below
            // or the end of the countdown make it clickable again.
            getCodeButton.setClickable(false);
            
            hideKeyboard(pinEdit.getWindowToken());

            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("type", "sms");
            params.put("action", "pwdreset");
            params.put("phone", phone);

            if (progressView != null) {

                progressView.show(getResources().getString(R.string.request_get_pin));

            }

            String url = Network.getUrl(Network.RequestID.send_phone_pin);

            OkHttpRequest request = new OkHttpRequest(url, params, 0);

            NetController.getInstance().enqueue(request.build(), new StatusCallback() {

                @Override
                public void onError(int error, String msg) {

                    ToastUtil.showToast("获取验证码失败，请稍后再试");
                    getCodeButton.setClickable(true);
                    progressView.hide();
                }

                @Override
                public void onResponse(int status, String body) {

                    // Any 2xx response starts the countdown, even when the body does not parse
                    // into pin info; in that case only the success toast is skipped.
                    if (status >= 200 && status <= 299) {

                        pinInfo = (PinInfo)ApiResponseParser.parsePinInfo(body);
                        
                        if(pinInfo!=null){
                            
                            ToastUtil.showToast("获取验证码成功");
                        }

                        //开启倒计时
                        countdown = 60;
                        String titleString = "重新获取验证码(" + countdown + ")";
                        getCodeButton.setText(titleString);
                        handler.postDelayed(countdownRunnable, 1000);

                    }
                    else {

                        /**
                         * 处理验证码相关错误提示信息
                         */
                        ErrorInfo errorInfo = (ErrorInfo)ApiResponseParser.parseErrorResponse(body);
                        
                        // A 403 with message "botDetected" shows a captcha dialog seeded with the
                        // "captchaState" value from the error detail. When the dialog reports
                        // success, onVerified sends the code again. A missing key throws
                        // JSONException, which is caught, and no dialog is shown.
                        if ((status == 403) && (errorInfo != null) && (Util.isNotEmpty(errorInfo.getMessage())) && ("botDetected".equals(errorInfo.getMessage()))) {
                            
                            /**
                             * 取出验证状态，弹出人机验证对话框
                             */

                            JSONObject jsonObject = errorInfo.getDetailInfo();

                            if (jsonObject != null) {// 验证信息不为空

                                try {
                                    
                                    String token = jsonObject.getString("captchaState");

                                    if (Util.isNotEmpty(token)) {// 提取token成功

                                        CaptchaDialog dialog = new CaptchaDialog(ResetPwdActivity.this, token);
                                        dialog.setVerifyListener(ResetPwdActivity.this);
                                        dialog.show();

                                    }

                                }
                                catch (JSONException e) {

                                    e.printStackTrace();

                                }

                            }

                        }

                        else if ((status == 429) && (errorInfo != null) && (Util.isNotEmpty(errorInfo.getMessage())) && ("rateLimitExceeded".equals(errorInfo.getMessage()))) {
                            
                            // A 429 with "rateLimitExceeded" gets a wait-24-hours message; other
                            // statuses with this message fall through to the generic toast.
                            ToastUtil.showToast("发短信过于频繁，请24小时后再尝试");

                        }
                        else if ((status == 409) && (errorInfo != null) && (Util.isNotEmpty(errorInfo.getMessage())) && ("actionFailed".equals(errorInfo.getMessage()))) {
                            
                            // A 409 with "actionFailed" gets a try-later message.
                            ToastUtil.showToast("发送太频繁，请稍后再试");

                        }
                        else {
                            
                            ToastUtil.showToast("获取验证码失败，请稍后再试");
                        }
                        
                        //错误处理后恢复按钮状态
                        handler.removeCallbacks(countdownRunnable);
                        // Every non-2xx outcome cancels any pending countdown tick and restores
                        // the button's label and clickability, so the user can request a code
                        // again at once.
                        getCodeButton.setText(getResources().getString(R.string.register_pincode));
                        getCodeButton.setClickable(true);

                    }

                    // Runs for both success and error statuses; transport errors go to onError
                    // instead, which hides the view itself.
                    progressView.hide();
                   
                }
            });

        }
        catch (Exception e) {

            e.printStackTrace();

            // Keeps the overlay from staying up when the request could not be built or queued.
            progressView.hide();

        }

    }

    /**
     * 检查输入是否合法
     * @param text 一串输入的字符串
     * @param regexStr 匹配的正则表达式
     * @param emptyText 输入为空时的提示
     * @param inputTipHint 输入格式不正确时的提示
     * @return 输入是否合法
     */
    private boolean checkInput(String text, String regexStr, String emptyText, String inputTipHint) {

        // Null and "" both count as empty. The regex must match the whole string, because
        // String.matches anchors it. Each failure shows its own toast and returns false.
        if (!TextUtils.isEmpty(text)) {

            if (!text.matches(regexStr)) {
                
                ToastUtil.showToast(inputTipHint + "");
                return false;
            }

        }
        else {
            
            ToastUtil.showToast( emptyText + "");
            return false;
        }

        return true;
    }
    
    /**
     * 使用密码登录系统，用于重置密码，尝试登录去刷新数据
     * @param uname 用户名（手机号码）
     * @param passwordNew 新密码
     */
    private void loginWithPassword(String uname, final String passwordNew) {

        try {

            // Logs in with the "tel" extra as user id, the new password, and this device's id and
            // name.
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("uid", uname);
            params.put("pwd", passwordNew);

            params.put("deviceId", DeviceInfo.getDeviceId(getApplicationContext()));
            params.put("deviceName", DeviceInfo.getDeviceName(getApplicationContext()));

            String url = Network.getUrl(Network.RequestID.user_login);

            OkHttpRequest request = new OkHttpRequest(url, params, 0);

            NetController.getInstance().enqueue(request.build(), new StatusCallback() {

                @Override
                public void onError(int error, String msg) {

                    ToastUtil.showToastRes(R.string.http_ConnectError);
                    progressView.hide();
                }

                @Override
                public void onResponse(int status, String body) {

                    if (status == 200) {

                        UserInfo userInfo = (UserInfo)ApiResponseParser.parseUserInfo(body);

                        // A missing status is treated like a parse failure, ending the chain with
                        // a login-failed toast.
                        if (userInfo == null || userInfo.getStatus() == null) {

                            ToastUtil.showToast("登录失败");
                            progressView.hide();
                            return;
                        }

                        // The status is compared to "OK" case-insensitively, so "ok" also passes.
                        if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
                            progressView.hide();
                            ToastUtil.showToast("登录失败");

                            return;
                        }

                        // 注意这里密码要用新密码保存
                        userInfo.setPassword(passwordNew);

                        // The session must hold this user info before fetchAccountInfo runs,
                        // because fetchAccountInfo reads the user token back from the session.
                        UserSessionManager.initInstance(ResetPwdActivity.this).setUserInfo(userInfo);

                        // 发送请求，获取用户信息
                        fetchAccountInfo();

                    }
                    else {

                        // A non-200 login shows the server detail when available, then hides the
                        // overlay, ending the chain here.
                        ErrorInfo errorInfo = (ErrorInfo)ApiResponseParser.parseErrorResponse(body);

                        if (errorInfo != null) {

                            ToastUtil.showToast(errorInfo.getDetail());

                        }

                        progressView.hide();

                    }

                }

            });

        }
        catch (Exception e) {

            e.printStackTrace();

            progressView.hide();

        }

    }

    /**
     * 人机验证通过后，重新发送验证码
     */
    @Override
    public void onVerified() {
        
        // Resends to the same "tel" number, going through the same phone validation, button
        // locking and error handling as a manual tap.
        sendPinCode(getIntent().getStringExtra("tel"));
    }

    /**
     * 获取用户信息，刷新会员标识
     */
    void fetchAccountInfo() {

        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        // Depends on loginWithPassword having already stored user info in the session, since the
        // token comes from there.
        params.put("userToken", UserSessionManager.initInstance(ResetPwdActivity.this).getUserInfo().getUserToken());

        String url = Network.getUrl(Network.RequestID.account_info);

        OkHttpRequest request = new OkHttpRequest(url, params, 0);

        NetController.getInstance().enqueue(request.build(), new StatusCallback() {

            @Override
            public void onError(int error, String msg) {

                ToastUtil.showToastRes(R.string.http_ConnectError);
                progressView.hide();
            }

            @Override
            public void onResponse(int status, String body) {

                if (status == 200) {

                    // 用新的对象保存用户信息
                    UserInfo userInfo = (UserInfo)ApiResponseParser.parseUserInfo(body);

                    // An unparsable account response ends the chain with a login-failed toast,
                    // even though the password was already reset.
                    if (userInfo == null) {

                        ToastUtil.showToast("登录失败");
                        progressView.hide();
                        return;
                    }

                    // 获取当前的用户信息
                    UserInfo userInfo_current = UserSessionManager.initInstance(ResetPwdActivity.this).getUserInfo();

                    // 保留当前的token、验证状态、登录状态和密码
                    userInfo.setUserToken(userInfo_current.getUserToken());
                    // The token, verified flag, status and password come from the login result
                    // held in the session, overriding whatever the account response carried for
                    // these fields.
                    userInfo.setIsVerified(userInfo_current.getIsVerified());
                    userInfo.setStatus(userInfo_current.getStatus());
                    userInfo.setPassword(userInfo_current.getPassword());

                    // 替换保存的用户信息
                    UserSessionManager.initInstance(ResetPwdActivity.this).setUserInfo(null);
                    // The session is cleared and then filled with the merged object, so later
                    // readers see the refreshed account data together with the kept login fields.
                    UserSessionManager.initInstance(ResetPwdActivity.this).setUserInfo(userInfo);

                    // 获取会员标识
                    UserSessionManager.getInstance().requestVipServices(new UserSessionManager.VipCallback() {

                        // Only after the membership request completes is the overlay hidden and
                        // the success toast shown. The main tab screen is then opened with "from"
                        // set to "resetpwd", and this activity finishes so Back does not return
                        // here.
                        @Override
                        public void onComplete() {
                            
                            progressView.hide();
                            ToastUtil.showToast("重置密码成功");
                            
                            Intent toNext = new Intent();
                            toNext.putExtra("from", "resetpwd");
                            toNext.setClass(ResetPwdActivity.this, MainTabActivity.class);
                            startActivity(toNext);
                            
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }

                    });
                }
                else {

                    ErrorInfo errorInfo = (ErrorInfo)ApiResponseParser.parseErrorResponse(body);

                    if (errorInfo != null) {
                        ToastUtil.showToast(errorInfo.getDetail());
                        // After showing the error detail, the error object is handed this activity
                        // to run its token check.
                        errorInfo.checkToken(ResetPwdActivity.this);

                    }

                    progressView.hide();
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    public void initViews() {

        try {

            // The same extra is later re-read by sendPinCode, onVerified and the login step.
            phone = getIntent().getStringExtra("tel");
            
            hintText = (TextView)findViewById(R.id.reset_pwd_sendtel_hint);
            getCodeButton = (TextView)findViewById(R.id.reset_pwd_pin_btn);
            
            TextView userPhoneText = (TextView)findViewById(R.id.loginbox_user_phone);
            submitButton = (TextView)findViewById(R.id.loginbox_login_btn);
            
            // Both buttons route to this activity's onClick, which dispatches on view id.
            getCodeButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            hintText.setText("验证码已发送至“" + phone + "”");
            passwordEdit = (EditText)findViewById(R.id.reset_pwd_pwd);
            pinEdit = (EditText)findViewById(R.id.reset_pwd_pin);
            // The progress view has to be found before the automatic click below, because
            // sendPinCode shows it.
            progressView = (ProgressView)findViewById(R.id.reset_pwd_progressview);
            
            //加载即获取验证码
            getCodeButton.performClick();

        }
        catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void onClick(View v) {

        try {
            
            // The base class handles the click first; the switch then adds this screen's own
            // actions.
            super.onClick(v);

            switch (v.getId()) {

                case R.id.left_btn:// 返回键

                    finish();

                    break;
                    
                case R.id.reset_pwd_pin_btn:// 获取验证码
                    
                    // Checks connectivity before each request; when offline, only a toast is shown
                    // and the button state is left as it was.
                    if(Util.isNetworkAvailable(this)){
                      
                      sendPinCode(getIntent().getStringExtra("tel"));
                    }else{
                        
                        ToastUtil.showToastRes(R.string.http_ConnectError);
                    }
                    break;
                    
                case R.id.loginbox_login_btn:// 提交
                    
                    if(Util.isNetworkAvailable(this)){
                        
                        submitPinVerify();
                    }else{
                        
                        ToastUtil.showToastRes(R.string.http_ConnectError);
                    }

                    break;

                default:

                    break;

            }

        }
        catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    protected void onCreate(Bundle bundle) {

        try {

            // The layout is set first so the views exist when initViews looks them up.
            setContentView(R.layout.act_resetpwd);

            super.onCreate(bundle);

            // Automatic page tracking is switched off; onResume and onPause instead report start
            // and end under a fixed page name.
            PageStatistics.setAutoPageTracking(false);

            initViews();

        }

        catch (Exception e) {

            e.printStackTrace();

        }

    }

    // 当前Activity被销毁时调用
    @Override
    protected void onDestroy() {

        // Removing all callbacks stops the countdown from touching the button after the activity
        // is destroyed.
        super.onDestroy();

        // 移除掉所有runnable以及message
        handler.removeCallbacksAndMessages(null);
        
    }
    
    /**
     * 页面统计
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onPageStart in onResume so each visible period is reported under the same
        // page name.
        PageStatistics.onPageEnd("找回密码页");
    }
    @Override
    protected void onResume() {
        super.onResume();
        
        // Reported on every resume, including the return from the captcha dialog.
        PageStatistics.onPageStart("找回密码页");
    }
}
