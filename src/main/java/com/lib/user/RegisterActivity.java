/*
 * Phone-number registration screen where the user enters a phone number, a password and an SMS
 * code. The code button asks the server to send an SMS pin, keeps the returned PinInfo and starts
 * a 60-second countdown. The register button checks the fields locally, verifies the typed code
 * against that pin to obtain a pin token, and then submits phone, password and token; a reply
 * carrying a user id closes the screen. The progress view is started before these requests and
 * stopped on their failure paths. A captcha dialog can interrupt code sending, and its onVerified
 * callback retries the send.
 */
package com.lib.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixrelia.creprice.view.CaptchaDialog;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.PinInfo;
import com.ixlezo.entity.Pin_Verify_Info;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Util;
import com.lib.R;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.view.ProgressView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册
 */
public class RegisterActivity extends BasicActivity implements CaptchaDialog.OnVerifiedListener {
    /**
     * 获取验证码
     */
    private PinInfo pinInfo = null;
    /**
     * 手机号、邮箱地址的文本框对象
     */
    private EditText phoneEdit = null;

    /**
     * 密码对象
     */
    private EditText passwordEdit = null;

    /**
     * Spinner shown while requests run; verifyPin and sendSmsCode start it, and their callbacks
     * stop it.
     */
    private ProgressView progressView = null;

    //验证码
    private TextView codeButton;

    /**
     * The code the user typed from the SMS, sent as pinCode by verifyPin.
     */
    private EditText codeEdit;
    //图形验证码
    private ImageView captchaImage;

    private TextView registerButton;
    private TextView registerZhongjieButton;
    private TextView registerBankButton;

    private TextView sellTab;
    private TextView leaseTab;

    private int tabType = 1;
    /**
     * Seconds left before the code button is enabled again; reset to 60 by each successful send
     * and decremented by countdownRunnable.
     */
    private int countdownSeconds = 60;
    /**
     * Created when the activity is constructed, so posted runnables run on the main thread and may
     * touch views.
     */
    private Handler handler = new Handler();

    /**
     * Reschedules itself once a second while the counter stays above zero. Starting from 60, the
     * first tick after one second shows 59, and the sixtieth tick brings it to 0, restores the
     * label and makes the button clickable again.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                codeButton.setClickable(false);
                codeButton.setText("重新获取验证码(" + countdownSeconds + ")");
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setText("获取验证码");
                codeButton.setClickable(true);
            }
        }
    };

    /**
     * 验证手机验证码信息
     */
    private void verifyPin() {
        // pinInfo is set only by a successful sendSmsCode reply, so without its pin id there is
        // nothing to verify against.
        if (pinInfo != null && !Util.isEmpty(pinInfo.getPinId())) {
            if (progressView != null) {
                hideKeyboard(passwordEdit.getWindowToken());
                progressView.startProgress(getResources().getString(R.string.string_register));
            }
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getApiKey());
            params.put("pinId", pinInfo.getPinId());
            params.put("pinCode", codeEdit.getText().toString());
            Network.postRequestWithCallback(params, Network.RequestID.verify_phone_pin, new Network.ResultCallback() {
                @Override
                public void onResult(int statusCode, Object info) {
                    if (statusCode >= 200 && statusCode <= 299) {
                        // This local shadows the pinInfo field: it is the verification result that
                        // holds the pin token, not the PinInfo from sending.
                        Pin_Verify_Info pinInfo = (Pin_Verify_Info) info;
                        // A 2xx reply without a token counts as a wrong code, just like a non-2xx
                        // status.
                        if (Util.isEmpty(pinInfo.getPinToken())) {
                            ToastUtil.show("请输入正确的验证码");
                            progressView.stopProgress();
                        } else {
                            // The spinner keeps running here; registerAccount stops it on each of
                            // its failure paths.
                            registerAccount(pinInfo);
                        }
                    } else {
                        ToastUtil.show("请输入正确的验证码");
                        progressView.stopProgress();
                    }
                }
            });
        } else {
            ToastUtil.show("请先获取正确的验证码信息");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during layout or view setup is printed and swallowed, and the activity
        // stays open.
        try {
            setContentView(R.layout.acticity_register);
            super.onCreate(savedInstanceState);
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the runnable does not run after the activity is gone.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /**
     * Finds the views and registers this activity as the click listener for both tabs, the three
     * register buttons and the code button; onClick tells them apart by view id.
     */
    public void initViews() {
        try {
            progressView = (ProgressView) this.findViewById(R.id.account_login_id_login_progress);
            sellTab = (TextView) this.findViewById(R.id.tv_sale);
            sellTab.setOnClickListener(this);
            leaseTab = (TextView) this.findViewById(R.id.tv_lease);
            leaseTab.setOnClickListener(this);
            codeEdit = (EditText) this.findViewById(R.id.et_code);
            registerButton = (TextView) this.findViewById(R.id.btn_register);
            registerButton.setOnClickListener(this);
            registerZhongjieButton = (TextView) this.findViewById(R.id.btn_register_zhongjie);
            registerZhongjieButton.setOnClickListener(this);
            registerBankButton = (TextView) this.findViewById(R.id.btn_register_bank);
            registerBankButton.setOnClickListener(this);
            codeButton = (TextView) this.findViewById(R.id.tv_code);
            codeButton.setOnClickListener(this);
            phoneEdit = (EditText) findViewById(R.id.et_email_phone);
            passwordEdit = (EditText) findViewById(R.id.et_password);
            // Leaving the phone field starts a server check on the typed number.
            phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        verifyPhone();
                    }
                }
            });
            captchaImage = (ImageView) findViewById(R.id.iv_code_pic);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 验证手机号是否存在
     */
    private void verifyPhone() {
        // The number must match the 11-digit pattern before any request is sent: "13812345678"
        // passes, while "12812345678" fails because its second digit is 2.
        String verifyStr = phoneEdit.getText().toString();
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getApiKey());
        if (validateField(verifyStr, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
            params.put("verifyStr", verifyStr);
            params.put("type", 2);
            Network.sendRequest(params, Network.RequestID.verify_user, new Network.ResultCallback() {
                @Override
                public void onResult(int statusCode, Object statusInfo) {
                    progressView.stopProgress();
                    // Only a status other than 200 leads to output, and only when the error
                    // carries a non-empty detail to show.
                    if (statusCode != 200) {
                        ErrorInfo errorInfo = (ErrorInfo) statusInfo;
                        if (errorInfo != null && Util.isNotEmpty(errorInfo.getDetail())) {
                            ToastUtil.show(errorInfo.getDetail());
                        }
                    }
                }
            });
        }
    }

    /**
     * 字段格式验证
     */
    private boolean validateField(String fieldValue, String pattern, String requiredMsg, String patternMsg) {
        // Null or empty input shows requiredMsg. String.matches must match the whole value,
        // otherwise patternMsg is shown. The method returns true only on a match, and every false
        // result has already shown a toast.
        if (!TextUtils.isEmpty(fieldValue)) {
            if (fieldValue.matches(pattern)) {
                return true;
            } else {
                ToastUtil.show(patternMsg);
                return false;
            }
        } else {
            ToastUtil.show(requiredMsg);
            return false;
        }
    }


    /**
     * 手机号注册
     */
    private void registerAccount(Pin_Verify_Info pinInfo) {
        // Runs after pin verification succeeds. It validates both fields again with the text
        // current at that moment, stopping the spinner that verifyPin started if either check
        // fails.
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getApiKey());
        String verifyStr = phoneEdit.getText().toString();
        String passwordStr = passwordEdit.getText().toString();
        if (!validateField(verifyStr, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
            progressView.stopProgress();
            return;
        }
        params.put("phone", verifyStr);
        // 6 to 16 ASCII letters or digits: "abc123" passes, "abc12" is too short, and "abc_123"
        // fails on the underscore.
        if (!validateField(passwordStr, "^[a-zA-Z0-9]{6,16}$", "密码不能为空", "请输入6~16位密码")) {
            progressView.stopProgress();
            return;
        }
        params.put("password", passwordStr);
        // Token from the verify_phone_pin reply that shows this phone's code was confirmed.
        params.put("phonePinToken", pinInfo.getPinToken());
        try {
            Network.postRequestWithCallback(params, Network.RequestID.user_register, new Network.ResultCallback() {
                @Override
                public void onResult(int statusCode, Object userinfo) {
                    // Success needs exactly status 200 plus a non-empty user id; verifyPin, by
                    // contrast, accepts any 2xx status.
                    if (statusCode == 200) {
                        UserInfo registerUserinfo = (UserInfo) userinfo;
                        if (registerUserinfo != null && !Util.isEmpty(registerUserinfo.getUserId())) {
                            // The spinner is not stopped here because the screen closes.
                            RegisterActivity.this.finish();
                        } else {
                            ToastUtil.show("注册失败");
                            progressView.stopProgress();
                        }
                    } else {
                        // For statuses other than 200 the callback payload is cast to ErrorInfo
                        // and its detail is shown.
                        ErrorInfo errorInfo = (ErrorInfo) userinfo;
                        ToastUtil.show(errorInfo.getDetail());
                        progressView.stopProgress();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressView.stopProgress();
        }
    }


    /**
     * Skipped when the token is null; HIDE_NOT_ALWAYS does not close a keyboard the user opened
     * explicitly.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            try {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Validates the phone number, logs an analytics event, then requests an SMS pin for the
     * register action. The button is disabled before the request so repeat taps cannot send again
     * before the reply.
     */
    private void sendSmsCode(String phone) {
        try {
            if (!validateField(phone, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
                return;
            }
            MobclickAgent.onEvent(this, "huoquyanzhengma");
            codeButton.setClickable(false);
            hideKeyboard(passwordEdit.getWindowToken());
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getApiKey());
            params.put("type", "sms");
            params.put("action", "register");
            params.put("phone", phone);
            if (progressView != null) {
                progressView.startProgress(getResources().getString(R.string.string_getcode));
            }
            Network.sendRequest(params, Network.RequestID.send_phone_pin, new Network.ResultCallback() {
                @Override
                public void onResult(int statusCode, Object info) {
                    if (statusCode >= 200 && statusCode <= 299) {
                        // A later successful send replaces this field, so verifyPin always uses
                        // the pin id from the most recent send.
                        pinInfo = (PinInfo) info;
                        if (pinInfo != null) {
                            ToastUtil.show("获取验证码成功");
                        }
                        // Each successful send restarts the countdown from 60, with the first tick
                        // one second later.
                        countdownSeconds = 60;
                        codeButton.setText("重新获取验证码(" + countdownSeconds + ")");
                        handler.postDelayed(countdownRunnable, 1000);
                    } else {
                        ErrorInfo errorInfo = (ErrorInfo) info;
                        // A 403 "botDetected" reply carrying a captchaState opens the captcha
                        // dialog. Once solved, the send is retried through onVerified. If
                        // captchaState is missing, getString throws, and no dialog is shown.
                        if (statusCode == 403 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) &&
                                "botDetected".equals(errorInfo.getMessage())) {
                            JSONObject detailInfo = errorInfo.getDetailInfo();
                            if (detailInfo != null) {
                                try {
                                    String captchaState = detailInfo.getString("captchaState");
                                    if (Util.isNotEmpty(captchaState)) {
                                        CaptchaDialog dialog = new CaptchaDialog(RegisterActivity.this, captchaState);
                                        dialog.setVerifyListener(RegisterActivity.this);
                                        dialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (statusCode == 429 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) &&
                                "rateLimitExceeded".equals(errorInfo.getMessage())) {
                            // 429 with rateLimitExceeded means the server refused the send and a
                            // long wait is shown; other unmatched errors fall through to the
                            // generic message.
                            ToastUtil.show("发短信过于频繁，请24小时后再尝试");
                        } else if (statusCode == 409 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) &&
                                "actionFailed".equals(errorInfo.getMessage())) {
                            ToastUtil.show("发送太频繁，请稍后再试");
                        } else {
                            ToastUtil.show("获取验证码失败，请稍后再试");
                        }
                        // Every failure cancels pending ticks and restores the button label and
                        // clickability so the user can retry at once.
                        handler.removeCallbacks(countdownRunnable);
                        codeButton.setText(getResources().getString(R.string.string_register_get_sms));
                        codeButton.setClickable(true);

                    }
                    // Stops the spinner for success and failure alike.
                    progressView.stopProgress();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            progressView.stopProgress();
        }
    }

    /**
     * Package names checked by isPackageInstalled before the matching button either launches the
     * app or opens its download link.
     */
    private String zhongjiePackage = "com.fytIntro";
    private String bankPackage = "cn.ixrelia.bank";

    private boolean zhongjieInstalled;
    private boolean bankInstalled;

    /**
     * 判断应用是否安装
     */
    private boolean isPackageInstalled(String packagename) {
        // Collects the package name of every installed package and checks whether the given name
        // is among them; any exception yields false. For example, "com.fytIntro" gives true only
        // if a package with exactly that name is installed.
        try {
            List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
            List pName = new ArrayList();
            //得到一个包名的list集合
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    pName.add(pinfo.get(i).packageName);
                }
            }
            return pName.contains(packagename);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Dispatches on the clicked view's id after letting BasicActivity handle the click first. Any
     * exception in a branch is printed and the click is ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int viewid = v.getId();
            if (viewid == R.id.ll_back || viewid == R.id.ll_skip) {
                RegisterActivity.this.finish();
            } else if (viewid == R.id.tv_sale) {
                // The selected tab gets the highlighted background and white text, and the other
                // tab loses its background and gets the default text color.
                sellTab.setBackgroundResource(R.drawable.selector_history_bg_left);
                sellTab.setTextColor(getResources().getColor(R.color.white));
                leaseTab.setBackgroundResource(0);
                leaseTab.setTextColor(getResources().getColor(R.color.default_text));
                tabType = 1;
            } else if (viewid == R.id.tv_lease) {
                sellTab.setBackgroundResource(0);
                sellTab.setTextColor(getResources().getColor(R.color.default_text));
                leaseTab.setBackgroundResource(R.drawable.selector_history_bg_right);
                leaseTab.setTextColor(getResources().getColor(R.color.white));
                tabType = 1;
            } else if (viewid == R.id.btn_register) {
                //判断是否有网络
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                // Checks run in order (network, phone, password, non-empty code) and the first
                // failure shows its toast and stops. Only when all pass is the analytics event
                // logged and verifyPin started.
                if (!validateField(phoneEdit.getText().toString(), "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
                    return;
                }
                if (!validateField(passwordEdit.getText().toString(), "^[a-zA-Z0-9]{6,16}$", "用户密码不能为空", "请输入6~16位密码")) {
                    return;
                }

                // Only emptiness is checked here; whether the code is right is decided by the
                // server in verifyPin.
                if (Util.isEmpty(codeEdit.getText().toString())) {
                    ToastUtil.show("请输入正确的验证码");
                    return;
                }
                MobclickAgent.onEvent(this, "zhuce");
                verifyPin();
            } else if (viewid == R.id.tv_code) {
                //判断是否有网络
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                // sendSmsCode does its own format check on this value.
                String verifyStr = phoneEdit.getText().toString();
                //获取短信验证码
                sendSmsCode(verifyStr);
            } else if (viewid == R.id.btn_register_zhongjie) {
                // An installed app is launched directly. Otherwise a network check runs and the
                // download link opens through ACTION_VIEW, usually in a browser.
                zhongjieInstalled = isPackageInstalled(zhongjiePackage);
                if (zhongjieInstalled) {
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // activity; startActivity then throws, and the outer catch prints it.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(zhongjiePackage);
                    startActivity(intent);
                } else {
                    //判断是否有网络
                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }
                    Intent intentZhongjie = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://apps.example/client/intro.apk"));
                    startActivity(intentZhongjie);
                }
            } else if (viewid == R.id.btn_register_bank) {
                // Same launch-or-download flow as the branch above, for bankPackage.
                bankInstalled = isPackageInstalled(bankPackage);
                if (bankInstalled) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(bankPackage);
                    startActivity(intent);
                } else {
                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }
                    Intent intentBank = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://apps.example/client/bank.apk"));
                    startActivity(intentBank);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by CaptchaDialog after the captcha is solved; it re-reads the phone field and sends
     * again, so the format check runs again.
     */
    @Override
    public void onVerified() {
        String verifyStr = phoneEdit.getText().toString();
        sendSmsCode(verifyStr);
    }
}
