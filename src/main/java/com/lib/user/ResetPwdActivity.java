/*
 * Drives a phone-based password reset: an SMS code goes to the number passed in the "tel" intent
 * extra, then the code and a new password are checked, the password is reset, and the user is
 * logged in. Control runs as a chain of callbacks: requestPinCode stores pinInfo and starts the
 * countdown; a tap on tv_update runs verifyPin, then resetPassword, then login, then
 * fetchAccountInfo, which saves the account and finishes the activity. pinInfo, countdown, handler
 * and progressView are shared across these steps. The progress view is started at each step and
 * stopped wherever the chain ends early. A 403 "botDetected" reply opens a CaptchaDialog, and once
 * it is solved the code is requested again.
 */
package com.lib.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixrelia.creprice.view.CaptchaDialog;
import com.ixlezo.broadcast.ActionTracker;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.PinInfo;
import com.ixlezo.entity.Pin_Verify_Info;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.R;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.view.ProgressView;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnVerifiedListener so a solved captcha comes back through onVerified; both clickable
 * views pass this activity as their listener, so every tap arrives in onClick.
 */
public class ResetPwdActivity extends BasicActivity implements CaptchaDialog.OnVerifiedListener {
    private TextView tvCodeTitle;
    private TextView tvCode;
    private TextView tvTip;
    private TextView tvUpdate;

    private EditText etNewPwd;
    private ProgressView progressView;
    private EditText etCode;

    /**
     * Only a 2xx code request sets this; verifyPin refuses to go on until it holds a non-empty pin
     * id, which it sends along with the typed code.
     */
    private PinInfo pinInfo;
    /**
     * Assigned in initViews, but the request and login paths read the "tel" extra straight from
     * the intent again instead of using this field.
     */
    private String tel;
    
    /**
     * Seconds left before another code may be requested; each successful request resets it to 60.
     */
    private int countdown = 60;
    /**
     * The no-argument Handler binds to the looper of the creating thread, the main thread here, so
     * the countdown runnable may update views directly.
     */
    private Handler handler = new Handler();
    // Counts down once per second until the code can be requested again
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before displaying: from 60 the first tick shows 59, and the 60th tick
            // reaches 0 and re-enables the button, about one minute after the request.
            countdown--;
            if (countdown > 0) {
                tvCode.setClickable(false);
                String wait = "重新获取验证码(" + countdown + ")";
                tvCode.setText(wait);
                // Each run reposts itself, forming one chain; onDestroy and the failure branch of
                // requestPinCode remove it.
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                tvCode.setText("获取验证码");
                tvCode.setClickable(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.acticity_resetpwd);
            super.onCreate(savedInstanceState);

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        try {
            // May be null; validateInput then treats the number as empty and shows the empty-phone
            // tip.
            tel = getIntent().getStringExtra("tel");

            tvCodeTitle = findViewById(R.id.tv_code_title);
            tvCode = findViewById(R.id.tv_code);
            tvTip = findViewById(R.id.tv_tip);
            tvUpdate = findViewById(R.id.tv_update);

            tvCode.setOnClickListener(this);
            tvUpdate.setOnClickListener(this);

            tvCodeTitle.setText("验证码已发送至“" + tel + "”");
            etNewPwd = findViewById(R.id.et_newpwd);
            etCode = findViewById(R.id.et_code);
            progressView = findViewById(R.id.account_login_id_login_progress);
            // Fires onClick for tv_code, so a code is sent as soon as the screen opens, unless the
            // network check fails.
            tvCode.performClick();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the reason for rejection to tvTip and returns false. The empty check runs first, so
     * null and "" get errorEmpty. String.matches must match the whole input, e.g. "abc123" passes
     * the password pattern but "abc123!" does not.
     */
    private boolean validateInput(String input, String regex, String errorEmpty, String errorPattern) {
        if (TextUtils.isEmpty(input)) {
            tvTip.setText(errorEmpty);
            return false;
        }
        if (!input.matches(regex)) {
            tvTip.setText(errorPattern);
            return false;
        }
        return true;
    }

    /**
     * A view that is not attached to a window gives a null token, in which case nothing is hidden.
     */
    private void hideKeyboard(IBinder windowToken) {
        if (windowToken != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void requestPinCode(String phone) {
        try {
            // Eleven digits starting with 1, second digit 3–9: "13812345678" passes, "12812345678"
            // fails.
            if (!validateInput(phone, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
                return;
            }

            // Disabled before sending so repeated taps cannot send several requests; the failure
            // branch or the end of the countdown enables it again.
            tvCode.setClickable(false);
            hideKeyboard(etCode.getWindowToken());

            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("type", "sms");
            params.put("action", "pwdreset");
            params.put("phone", phone);

            if (progressView != null) {
                progressView.startProgress(getResources().getString(R.string.string_getcode));
            }

            Network.sendRequestShowError(params, Network.RequestID.send_phone_pin, new Network.ResultCallback() {
                @Override
                public void onResult(int statusCode, Object data) {
                    // A 2xx reply carries a PinInfo; any other status carries an ErrorInfo, as the
                    // casts below assume.
                    if (statusCode >= 200 && statusCode <= 299) {
                        pinInfo = (PinInfo) data;
                        if (pinInfo != null) {
                            ToastUtil.show("获取验证码成功");
                        }

                        countdown = 60;
                        tvCode.setText("重新获取验证码(" + countdown + ")");
                        handler.postDelayed(countdownRunnable, 1000);
                    } else {
                        ErrorInfo errorInfo = (ErrorInfo) data;
                        // Three replies are told apart by status plus message text (403
                        // botDetected, 429 rateLimitExceeded, 409 actionFailed); anything else
                        // gets the generic failure toast.
                        if (statusCode == 403 && errorInfo != null && Util.isNonEmptyValue(errorInfo.getMessage()) && "botDetected".equals(errorInfo.getMessage())) {
                            JSONObject jsonObject = errorInfo.getDetailInfo();
                            if (jsonObject != null) {
                                try {
                                    // getString throws JSONException when "captchaState" is
                                    // absent; the catch below swallows it and no dialog appears.
                                    String captchaState = jsonObject.getString("captchaState");
                                    if (Util.isNonEmptyValue(captchaState)) {
                                        CaptchaDialog dialog = new CaptchaDialog(ResetPwdActivity.this, captchaState);
                                        dialog.setVerifyListener(ResetPwdActivity.this);
                                        dialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (statusCode == 429 && errorInfo != null && Util.isNonEmptyValue(errorInfo.getMessage()) && "rateLimitExceeded".equals(errorInfo.getMessage())) {
                            ToastUtil.show("发短信过于频繁，请24小时后再尝试");
                        } else if (statusCode == 409 && errorInfo != null && Util.isNonEmptyValue(errorInfo.getMessage()) && "actionFailed".equals(errorInfo.getMessage())) {
                            ToastUtil.show("发送太频繁，请稍后再试");
                        } else {
                            ToastUtil.show("获取验证码失败，请稍后再试");
                        }

                        // Stops any running countdown and restores the label and clickability so
                        // the user can retry at once.
                        handler.removeCallbacks(countdownRunnable);
                        tvCode.setText(getResources().getString(R.string.string_register_get_sms));
                        tvCode.setClickable(true);
                    }
                    // Runs for both branches, ending the progress started before the request.
                    progressView.stopProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressView.stopProgress();
        }
    }

    private void verifyPin() {
        // A code must have been requested successfully first; otherwise only a toast is shown.
        if (pinInfo != null && !Util.isZeroOrEmpty(pinInfo.getPinId())) {
            if (Util.isZeroOrEmpty(etCode.getText().toString())) {
                ToastUtil.show("请输入验证码");
                return;
            }
            // 6–16 ASCII letters or digits: "abc123" passes, "abc12" is too short and "abc_123"
            // holds an illegal character.
            if (!validateInput(etNewPwd.getText().toString(), "^[a-zA-Z0-9]{6,16}$", "密码不能为空", "请输入6~16位密码")) {
                return;
            }
            // The keyboard is hidden only when a progress view exists.
            if (progressView != null) {
                hideKeyboard(etNewPwd.getWindowToken());
                progressView.startProgress(getResources().getString(R.string.string_register));
            }
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("pinId", pinInfo.getPinId());
            params.put("pinCode", etCode.getText().toString());
            // Verification swaps pin id and typed code for a pinToken; only that token, not the
            // code, goes on to the reset request.
            Network.postSecureRequest(params, Network.RequestID.verify_phone_pin, new Network.ResultCallback() {
                @Override
                public void onResult(int statusCode, Object data) {
                    if (statusCode >= 200 && statusCode <= 299) {
                        Pin_Verify_Info verifyInfo = (Pin_Verify_Info) data;
                        // A 2xx reply with an empty token counts as a wrong code.
                        if (Util.isZeroOrEmpty(verifyInfo.getPinToken())) {
                            ToastUtil.show("请输入正确的验证码");
                            progressView.stopProgress();
                        } else {
                            resetPassword(verifyInfo);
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

    private void resetPassword(Pin_Verify_Info verifyInfo) {
        // Checks the fields again, since they can change while verification is in flight.
        String code = etCode.getText().toString();
        String pwd = etNewPwd.getText().toString();
        if (Util.isZeroOrEmpty(code)) {
            ToastUtil.show("请输入验证码");
            progressView.stopProgress();
            return;
        }
        if (!validateInput(pwd, "^[a-zA-Z0-9]{6,16}$", "密码不能为空", "请输入6~16位密码")) {
            progressView.stopProgress();
            return;
        }

        if (progressView != null) {
            hideKeyboard(etNewPwd.getWindowToken());
            progressView.startProgress(getResources().getString(R.string.string_wait));
        }
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("password", pwd);
        params.put("pinToken", verifyInfo.getPinToken());
        // Unlike the code request, only exactly 200 counts as success here.
        Network.postSecureRequest(params, Network.RequestID.password_reset_phone, new Network.ResultCallback() {
            @Override
            public void onResult(int statusCode, Object data) {
                if (statusCode == 200) {
                    // 自动登录
                    String tel = ResetPwdActivity.this.getIntent().getStringExtra("tel");
                    // The progress view stays up through login and fetchAccountInfo; it is stopped
                    // only where that chain fails.
                    login(tel, pwd);
                } else {
                    ErrorInfo error = (ErrorInfo) data;
                    if (error != null) {
                        ToastUtil.show(error.getDetail());
                    }
                    progressView.stopProgress();
                }
            }
        });
    }

    /**
     * Needs login to have saved a user record first, since the token is read from UserManager. On
     * 200 it fills the fetched profile with locally held fields, replaces the stored record and
     * finishes, leaving the progress view running.
     */
    void fetchAccountInfo() {
        RequestParams params = new RequestParams();

        params.put("apiKey", Util.getAppKey());
        params.put("userToken", UserManager.getInstance(this).getUserInfo().getUserToken());

        Network.sendRequestShowError(params, Network.RequestID.account_info, new Network.ResultCallback() {

            @Override
            public void onResult(int statusCode, Object data) {
                if (statusCode == 200) {
                    UserInfo account_info = (UserInfo) data;
                    if (account_info == null) {
                        ToastUtil.show("登录失败");
                        progressView.stopProgress();
                        return;
                    } else {
                        // Carries the token, verification flag, status and password saved by login
                        // into the fetched record, so they survive the clear() two lines below.
                        UserInfo localUserInfo = UserManager.getInstance(ResetPwdActivity.this).getUserInfo();
                        account_info.setUserToken(localUserInfo.getUserToken());
                        account_info.setIsVerified(localUserInfo.getIsVerified());
                        account_info.setStatus(localUserInfo.getStatus());
                        account_info.setPassword(localUserInfo.getPassword());
                        // Clearing before saving means the stored record is replaced outright
                        // rather than merged.
                        UserManager.getInstance(ResetPwdActivity.this).clear();
                        UserManager.getInstance(ResetPwdActivity.this).saveUserInfo(account_info);
                        finish();
                    }
                } else {
                    ErrorInfo error = (ErrorInfo) data;
                    if (error != null) {
                        ToastUtil.show(error.getDetail());
                        // Passes the activity so the error's token check can act on this screen.
                        error.checkToken(ResetPwdActivity.this);
                    }
                    progressView.stopProgress();
                }
            }
        });
    }

    /**
     * Logs in with the phone number as uid and the password just set.
     */
    private void login(String tel, String pwd) {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", tel);
            params.put("pwd", pwd);

            Network.sendRequestShowError(params, Network.RequestID.user_login, new Network.ResultCallback() {
                @Override
                public void onResult(int statusCode, Object data) {
                    if (statusCode == 200) {

                        UserInfo userInfo = (UserInfo) data;

                        if (null == userInfo || userInfo.getStatus() == null) {
                            ToastUtil.show("登录失败");
                            progressView.stopProgress();
                            return;
                        }

                        // The status must equal "OK" ignoring case, so "ok" passes and any other
                        // value is a failed login.
                        if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
                            progressView.stopProgress();
                            ToastUtil.show("登录失败");
                            return;
                        }

                        // The password comes from the local field, not from the reply; saving
                        // before fetchAccountInfo matters because that call reads the user token
                        // from the saved record.
                        userInfo.setPassword(pwd);
                        UserManager.getInstance(ResetPwdActivity.this).saveUserInfo(userInfo);
                        ActionTracker.track("action_login");

                        // 获取用户信息
                        fetchAccountInfo();
                    } else {
                        ErrorInfo error = (ErrorInfo) data;
                        if (error != null)
                            ToastUtil.show(error.getDetail());
                        progressView.stopProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressView.stopProgress();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The base class handles its own clicks first; ll_back simply closes the screen.
            super.onClick(v);
            int viewId = v.getId();
            if (viewId == R.id.ll_back) {
                finish();
            } else if (viewId == R.id.tv_code) {
                // Both requests are skipped with a toast when no network is available, leaving the
                // button state untouched.
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                requestPinCode(getIntent().getStringExtra("tel"));
            } else if (viewId == R.id.tv_update) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                verifyPin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVerified() {
        requestPinCode(getIntent().getStringExtra("tel"));
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the countdown cannot update views after the activity is gone.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
