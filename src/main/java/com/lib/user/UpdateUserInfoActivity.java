/*
 * Edits one field of the signed-in user's account, with the field chosen by the integer
 * "updateflag" extra: nickname, real name, email, phone, password change or a password-reset phone
 * lookup. initViews shapes a single input screen for that flag, and onClick routes the submit
 * button. Flag 5 goes to checkPhoneRegistered, flag 3 goes to verifyPinCode (which calls
 * submitUpdate once a pin token comes back), and other flags go straight to submitUpdate.
 * submitUpdate validates the input and hands off to resetPassword, updatePhone or updateUserField,
 * then sendUpdateRequest. On success the user cached in UserManager is changed and saved before
 * the screen closes. Requesting an SMS code runs a countdown on the send button and may open a
 * captcha dialog whose onVerified repeats the request.
 */
package com.lib.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.view.CaptchaDialog;
import com.alibaba.fastjson.JSONObject;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.PinInfo;
import com.ixlezo.entity.Pin_Verify_Info;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.R;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.toolkit.StringToolkit;
import com.lib.view.ProgressView;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Implements the captcha listener so that a passed captcha can retry the SMS code request through
 * onVerified.
 */
public class UpdateUserInfoActivity extends BasicActivity implements CaptchaDialog.OnVerifiedListener {

    private TextView titleText;

    private TextView tipText;

    private EditText updateInput;

    private TextView submitButton;

    /**
     * Read once in initViews and then steers layout, validation and dispatch. Values 1, 2, 3, 4,
     * 5, 7 and 9 have branches in this class. A missing extra gives 0, which matches none of them.
     */
    private int updateFlag;

    private LinearLayout codeRow;

    private TextView sendCodeButton;

    private EditText codeInput;

    private EditText updateInputConfirm;

    private String userName;

    /**
     * Set to 60 each time a code is sent. The task decrements before testing, so the first tick
     * shows 59.
     */
    private int countdownSeconds = 60;

    private Handler countdownHandler = new Handler();

    /**
     * Runs on the main looper once per second. While the count stays above zero, it keeps the
     * button unclickable, shows the remaining seconds and re-posts itself. At zero it restores the
     * label and clickability. Example: after a reset to 60, the 59th run shows (1) and the 60th
     * run reaches 0 and stops re-posting.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (--countdownSeconds > 0) {
                sendCodeButton.setClickable(false);
                String str = "重新获取验证码" + "(" + countdownSeconds + ")";
                sendCodeButton.setText(str);
                countdownHandler.postDelayed(countdownTask, 1000);
            } else {
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setClickable(true);
            }
        }
    };

    private PinInfo pinInfo;

    private ProgressView progressView;

    private TextView cityText;

    /**
     * Created on the main thread, so messages sent from OkHttp's background callbacks show toasts
     * and touch views on the UI thread. What 0 means failure and 1 means success. Either way the
     * progress is stopped and the screen closes.
     */
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtil.show("更新失败");
            } else if (msg.what == 1) {
                ToastUtil.show("更新成功");
            }
            progressView.stopProgress();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, which can leave fields null for the later
        // handlers.
        try {
            setContentView(R.layout.acticity_updateuserinfo);
            super.onCreate(savedInstanceState);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        try {
            // Without the extra the flag is 0, so no case in the switch below changes the default
            // layout.
            updateFlag = getIntent().getIntExtra("updateflag", 0);
            userName = getIntent().getStringExtra("uname");
            updateInput = (EditText) findViewById(R.id.et_update);
            updateInputConfirm = (EditText) findViewById(R.id.et_update_re);
            codeInput = (EditText) findViewById(R.id.et_code);
            updateInput.requestFocus();
            updateInput.requestFocusFromTouch();
            codeRow = (LinearLayout) findViewById(R.id.ll_code);
            // The soft keyboard request is scheduled 500 ms later on Util.scheduledExecutor
            // instead of running inline with the focus calls above.
            Util.scheduledExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) updateInput.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(updateInput, 0);
                }
            }, 500, TimeUnit.MILLISECONDS);
            titleText = (TextView) findViewById(R.id.tv_title);
            submitButton = (TextView) findViewById(R.id.tv_update);
            tipText = (TextView) findViewById(R.id.tv_tip);
            sendCodeButton = (TextView) findViewById(R.id.tv_code);
            progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
            // Both buttons report to this activity's onClick, which tells them apart by view id.
            submitButton.setOnClickListener(this);
            sendCodeButton.setOnClickListener(this);
            // Flag 3 shows the code row for SMS verification. Flag 4 uses the first field for the
            // old password and the confirm field for the new one. Flag 5 hides the code row and
            // relabels submit as a next step.
            switch (updateFlag) {
                case 1:
                    titleText.setText("更新昵称");
                    updateInput.setHint("您的昵称");
                    break;
                case 2:
                    titleText.setText("更新电子邮件");
                    updateInput.setHint("您的电子邮件");
                    tipText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    updateInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    tipText.setVisibility(View.VISIBLE);
                    titleText.setText("更新手机号码");
                    updateInput.setHint("请输入手机号码");
                    codeRow.setVisibility(View.VISIBLE);

                    break;
                case 4:
                    updateInputConfirm.setVisibility(View.VISIBLE);
                    tipText.setVisibility(View.VISIBLE);
                    titleText.setText("修改密码");
                    updateInput.setHint("请输入原密码");
                    updateInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    updateInputConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    updateInputConfirm.setHint("请输入新密码");
                    break;
                case 5:
                    updateInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    tipText.setVisibility(View.VISIBLE);
                    titleText.setText("重置密码");
                    updateInput.setHint("请输入手机号码");
                    codeRow.setVisibility(View.GONE);
                    submitButton.setText("下一步");

                    break;
                case 7:
                    titleText.setText("更新姓名");
                    updateInput.setHint("您的姓名");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only flag 9 shows a city. A zero or empty city falls back to a placeholder prompt, and
        // the null check skips the update when cityText is not set.
        if (updateFlag == 9) {
            String city = UserManager.getInstance(this).getUser().getCity();
            if (Util.isZeroOrEmpty(city)) {
                city = "您的城市";
            }

            if (cityText != null) {
                cityText.setText(city);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so that it cannot run against this activity's views
        // after it is destroyed.
        countdownHandler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * Builds the apiKey and userToken params shared by every branch, then validates and dispatches
     * per flag. A validation failure writes tipText and returns before any progress starts.
     * Requests are asynchronous, so the progress started at the end is stopped later by their
     * callbacks.
     */
    private void submitUpdate() {
        try {
            String value = updateInput.getText().toString();
            RequestParams requestParams = new RequestParams();
            requestParams.put("apiKey", Util.getAppKey());
            requestParams.put("userToken", UserManager.getInstance(this).getUser().getUserToken());
            switch (updateFlag) {
                case 1:
                    updateUserField(1, requestParams, value, -1);
                    break;
                case 2:
                    if (StringToolkit.isInvalidEmail(value)) {
                        tipText.setText("请填写正确的邮箱地址");
                        return;
                    }
                    requestParams.put("email", value);
                    requestParams.put("mtype", 2);

                    break;
                case 3:
                    // For flag 3 this runs from verifyPinCode's callback, which already started
                    // progress, so a failure here must stop it. The pattern needs 11 digits
                    // starting with 1 and then 3 to 9: 13812345678 passes, 12812345678 fails.
                    if (!validateInput(value, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
                        progressView.stopProgress();
                        return;
                    }
                    requestParams.put("phone", value);
                    requestParams.put("mtype", 2);
                    updatePhone(requestParams, value);
                    break;

                case 4:
                    // The pattern accepts 6 to 16 ASCII letters or digits. "abc12" has 5
                    // characters and gets the length message, while "abc123" passes. The new
                    // password in the confirm field is checked the same way.
                    if (!validateInput(value, "^[a-zA-Z0-9]{6,16}$", "原密码不能为空", "请输入6~16位密码")) {
                        return;
                    }
                    String confirmedPwd = updateInputConfirm.getText().toString();
                    if (!validateInput(confirmedPwd, "^[a-zA-Z0-9]{6,16}$", "新密码不能为空", "请输入6~16位密码")) {
                        return;
                    }
                    requestParams.put("oldPassword", value);
                    requestParams.put("password", updateInputConfirm.getText().toString());
                    resetPassword(requestParams, updateInputConfirm.getText().toString());
                    break;
                case 7:
                    updateUserField(7, requestParams, value, -1);
                    break;
                case 9:
                    requestParams.put("citycode", UserManager.getInstance(this).getUser().getCitycode());
                    requestParams.put("mtype", 2);

                    break;
            }

            // Cleared only after a request has been dispatched, so any validation message set
            // above stays visible when a branch returns early.
            tipText.setText("");

            if (progressView != null) {
                hideKeyboard(updateInput.getWindowToken());
                progressView.startProgress(this.getResources().getString(R.string.string_update));
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressView.stopProgress();
        }
    }

    /**
     * Sends the old and new passwords through postSecureRequest. Only a 200 status stores the new
     * password in the cached user and saves it. Any other status shows the server's detail text,
     * if any, and leaves the screen open.
     */
    void resetPassword(RequestParams requestParams, final String pwd) {
        Network.postSecureRequest(requestParams, Network.RequestID.password_reset, new Network.ResultCallback() {
            @Override
            public void onResult(int statusCode, Object returnObj) {
                if (statusCode == 200) {
                    UserManager.getInstance(UpdateUserInfoActivity.this).getUser().setPassword(pwd);
                    UserManager.getInstance(UpdateUserInfoActivity.this).saveUser(UserManager.getInstance(UpdateUserInfoActivity.this).getUser());
                    ToastUtil.show("更新成功");
                    progressView.stopProgress();
                    finish();
                } else {

                    // On failure returnObj is read as ErrorInfo. When it is null only the progress
                    // is stopped. Otherwise checkToken receives this activity after the toast.
                    ErrorInfo error_info = (ErrorInfo) returnObj;

                    if (error_info != null) {
                        ToastUtil.show(error_info.getDetail());
                        error_info.checkToken(UpdateUserInfoActivity.this);
                    }
                    progressView.stopProgress();
                }
            }
        });
    }

    /**
     * Adds the pin token obtained by verifyPinCode only when one is present and non-empty. On 200
     * the new phone is written to the cached user and saved before the screen closes.
     */
    void updatePhone(RequestParams requestParams, final String phone) {
        if (pinVerifyInfo != null && Util.isNonEmptyValue(pinVerifyInfo.getPinToken())) {
            requestParams.put("pinToken", pinVerifyInfo.getPinToken());
        }
        Network.postSecureRequest(requestParams, Network.RequestID.phone_update, new Network.ResultCallback() {
            @Override
            public void onResult(int statusCode, Object returnObj) {
                if (statusCode == 200) {
                    UserManager.getInstance(UpdateUserInfoActivity.this).getUser().setPhone(phone);
                    UserManager.getInstance(UpdateUserInfoActivity.this).saveUser(UserManager.getInstance(UpdateUserInfoActivity.this).getUser());
                    ToastUtil.show("更新成功");
                    progressView.stopProgress();
                    finish();
                } else {

                    ErrorInfo error_info = (ErrorInfo) returnObj;

                    if (error_info != null) {
                        ToastUtil.show(error_info.getDetail());
                        error_info.checkToken(UpdateUserInfoActivity.this);
                    }
                    progressView.stopProgress();
                }
            }
        });
    }

    /**
     * Builds the JSON body from unionUid plus the one field the flag names: 1 for nickname, 7 for
     * real name, 6 for sex taken from ivalue, 8 for birthday. submitUpdate passes only 1 or 7 with
     * ivalue -1. Any other flag sends just unionUid.
     */
    void updateUserField(int flag, RequestParams requestParams, String value, int ivalue)
            throws NoSuchAlgorithmException {
        JSONObject jo = new JSONObject();
        jo.put("unionUid", UserManager.getInstance(this).getUser().getUnionUid());

        if (flag == 1) {
            jo.put("nickName", value);
        } else if (flag == 7) {
            jo.put("realName", value);
        } else if (flag == 6) {
            jo.put("sex", ivalue);
        } else if (flag == 8) {
            jo.put("birthday", value);
        }
        String jsonstr = jo.toJSONString();
        sendUpdateRequest(flag, requestParams, Network.RequestID.account_update, jsonstr, value, ivalue);
    }

    /**
     * The URL carries the form params as a query string, and the field JSON travels as the POST
     * body. Both OkHttp callbacks run off the main thread, so they report only through
     * resultHandler. The captured flag, value and ivalue decide which cached user field changes on
     * success.
     */
    public void sendUpdateRequest(final int flag, RequestParams requestParams, Network.RequestID requestid,
                                  String jsonstr, final String value, final int ivalue) throws NoSuchAlgorithmException {
        String url = Network.buildUrl(requestid, null) + "?" + requestParams.toString();
        RequestSigner.sign(url);
        OkHttpClient okclient = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonstr);

        Request request = new Request.Builder().url(url).post(body).build();
        okclient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                resultHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                int statusCode = response.code();
                // Reads the body fully, which also closes it. The content itself is not used.
                response.body().string();
                // Only exactly 200 counts as success here. Any other code, including other 2xx
                // codes, is reported as failure.
                if (statusCode == 200) {
                    if (flag == 1) {
                        UserManager.getInstance(UpdateUserInfoActivity.this).getUser().setNickName(value);
                    } else if (flag == 7) {
                        UserManager.getInstance(UpdateUserInfoActivity.this).getUser().setRealName(value);
                    } else if (flag == 6) {

                        UserManager.getInstance(UpdateUserInfoActivity.this).getUser().setSex(ivalue);
                    } else if (flag == 8) {

                        UserManager.getInstance(UpdateUserInfoActivity.this).getUser().setBirthday(value);
                    }
                    // The cached user is saved before the success message, so later screens see
                    // the new value even though this one closes.
                    UserManager.getInstance(UpdateUserInfoActivity.this).saveUser(UserManager.getInstance(UpdateUserInfoActivity.this).getUser());
                    resultHandler.sendEmptyMessage(1);
                } else {

                    resultHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Null or empty input gives emptyMsg. Otherwise String.matches must match the whole string, or
     * formatErrorMsg is shown. It returns true without touching tipText.
     */
    private boolean validateInput(String value, String pattern, String emptyMsg, String formatErrorMsg) {
        if (!TextUtils.isEmpty(value)) {
            if (value.matches(pattern)) {
                return true;
            }
            tipText.setText(formatErrorMsg);
            return false;
        }
        tipText.setText(emptyMsg);
        return false;
    }

    private void hideKeyboard(IBinder windowToken) {
        // A view not attached to a window has no token, and then the keyboard is left as it is.
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Validates the phone, then disables the send button before the request so that repeated taps
     * cannot start parallel sends. The button becomes clickable again when a failure is handled or
     * when the countdown ends.
     */
    private void requestSmsCode(String phoneNumber) {
        try {
            if (!validateInput(phoneNumber, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
                return;
            }
            sendCodeButton.setClickable(false);
            hideKeyboard(codeInput.getWindowToken());
            RequestParams requestParams = new RequestParams();
            requestParams.put("apiKey", Util.getAppKey());
            requestParams.put("type", "sms");
            requestParams.put("action", "verify");
            requestParams.put("phone", phoneNumber);

            if (progressView != null) {
                progressView.startProgress(this.getResources().getString(R.string.string_getcode));
            }

            Network.sendRequestShowError(requestParams, Network.RequestID.send_phone_pin, new Network.ResultCallback() {
                @Override
                public void onResult(int statusCode, Object returnObj) {
                    // Any 2xx status starts the countdown, even when no PinInfo came back. In that
                    // case pinInfo is null and verifyPinCode later refuses to run.
                    if (statusCode >= 200 && statusCode <= 299) {
                        pinInfo = (PinInfo) returnObj;

                        if (pinInfo != null) {
                            ToastUtil.show("获取验证码成功");
                        }
                        countdownSeconds = 60;
                        String str = "重新获取验证码" + "(" + countdownSeconds + ")";
                        sendCodeButton.setText(str);
                        countdownHandler.postDelayed(countdownTask, 1000);
                    } else {
                        /**
                         * Http 状态码： 403 错误码： botDetected
                         Http 状态码： 429 错误码： rateLimitExceeded
                         Http 状态码： 409 错误码： actionFailed
                         */
                        ErrorInfo error_info = (ErrorInfo) returnObj;
                        // A bot check answers 403 with captchaState in the detail info. The
                        // captcha dialog is shown, and onVerified asks for the code again.
                        if (statusCode == 403 && error_info != null
                                && Util.isNonEmptyValue(error_info.getMessage())
                                && "botDetected".equals(error_info.getMessage())) {
                            // getString throws JSONException when captchaState is absent. That is
                            // only printed, so no dialog appears, and the button is still reset
                            // below.
                            org.json.JSONObject detailInfo = error_info.getDetailInfo();
                            if (detailInfo != null) {
                                try {
                                    String captchaState = detailInfo.getString("captchaState");
                                    if (Util.isNonEmptyValue(captchaState)) {
                                        CaptchaDialog captchaDialog = new CaptchaDialog(UpdateUserInfoActivity.this, captchaState);
                                        captchaDialog.setVerifyListener(UpdateUserInfoActivity.this);
                                        captchaDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (statusCode == 429 && error_info != null && Util.isNonEmptyValue(error_info.getMessage())
                                && "rateLimitExceeded".equals(error_info.getMessage())) {
                            ToastUtil.show("发短信过于频繁，请24小时后再尝试");
                        } else if (statusCode == 409 && error_info != null && Util.isNonEmptyValue(error_info.getMessage())
                                && "actionFailed".equals(error_info.getMessage())) {
                            ToastUtil.show("发送太频繁，请稍后再试");
                        } else {
                            ToastUtil.show("获取验证码失败，请稍后再试");
                        }
                        // Every failure branch stops any running countdown and restores the label
                        // and clickability, so the user can request again at once.
                        countdownHandler.removeCallbacks(countdownTask);
                        sendCodeButton.setText(UpdateUserInfoActivity.this.getResources().getString(R.string.string_register_get_sms));
                        sendCodeButton.setClickable(true);
                    }
                    // Reached after both branches, so the progress started before the request is
                    // always stopped by this callback.
                    progressView.stopProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressView.stopProgress();
        }
    }

    /**
     * Set by verifyPinCode's callback and read by updatePhone. It links the code check to the
     * phone update that follows it.
     */
    Pin_Verify_Info pinVerifyInfo;

    /**
     * Needs the pinId from a successful code request. It posts that id with the typed code, and a
     * 2xx reply carrying a non-empty pin token continues into submitUpdate. For flag 3 that leads
     * to updatePhone. An empty token or a non-2xx status only shows a message and stops progress.
     */
    private void verifyPinCode() {
        if (pinInfo == null || Util.isZeroOrEmpty(pinInfo.getPinId())) {
            ToastUtil.show("请先获取正确的验证码信息");
            return;
        }

        if (progressView != null) {
            hideKeyboard(updateInput.getWindowToken());
            progressView.startProgress(this.getResources().getString(R.string.string_register));
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("apiKey", Util.getAppKey());
        requestParams.put("pinId", pinInfo.getPinId());
        requestParams.put("pinCode", codeInput.getText().toString());
        Network.postSecureRequest(requestParams, Network.RequestID.verify_phone_pin, new Network.ResultCallback() {
            @Override
            public void onResult(int statusCode, Object returnObj) {
                if (statusCode >= 200 && statusCode <= 299) {
                    pinVerifyInfo = (Pin_Verify_Info) returnObj;
                    if (Util.isZeroOrEmpty(pinVerifyInfo.getPinToken())) {
                        ToastUtil.show("请输入正确的验证码");
                        progressView.stopProgress();
                    } else {
                        submitUpdate();
                    }
                } else {
                    ToastUtil.show("请输入正确的验证码");
                    progressView.stopProgress();
                }
            }
        });
    }

    /**
     * For flag 5, asks verify_user about the typed phone. A 200 reply is taken to mean the number
     * is not registered and shows a dismiss-only dialog. Any other status opens ResetPwdActivity
     * with the phone and user name and closes this screen.
     */
    private void checkPhoneRegistered() {
        final String phone = updateInput.getText().toString();
        RequestParams requestParams = new RequestParams();
        requestParams.put("apiKey", Util.getAppKey());
        // apiKey is already in the params, but an invalid phone returns before any request or
        // progress starts.
        if (!validateInput(phone, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
            return;
        }
        requestParams.put("verifyStr", phone);
        requestParams.put("type", 2);
        tipText.setText("");

        if (progressView != null) {
            hideKeyboard(updateInput.getWindowToken());
            progressView.startProgress(this.getResources().getString(R.string.string_wait));
        }
        Network.sendRequestShowError(requestParams, Network.RequestID.verify_user, new Network.ResultCallback() {
            @Override
            public void onResult(int statusCode, Object returnObj) {
                // Progress stops before branching, because both outcomes either show a dialog or
                // leave the screen.
                progressView.stopProgress();
                if (statusCode == 200) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(UpdateUserInfoActivity.this);
                    alertDialog.setMessage("这个手机号码好像没有注册过，请确认您的手机号码。");
                    alertDialog.setTitle("无效的手机号码");
                    alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                } else {
                    //用户可以设置新密码
                    Intent intent = new Intent(UpdateUserInfoActivity.this, ResetPwdActivity.class);
                    intent.putExtra("tel", phone);
                    intent.putExtra("uname", userName);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int id = v.getId();
            if (id == R.id.ll_back) {
                finish();
            } else if (id == R.id.tv_update) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                // Flags 5 and 3 need a server check first, while the other flags validate and
                // submit directly.
                if (updateFlag == 5) {
                    //验证用户提交的手机号码是否注册过
                    checkPhoneRegistered();

                } else if (updateFlag == 3) {
                    //验证验证码是否正确
                    verifyPinCode();
                } else
                    submitUpdate();
            } else if (id == R.id.tv_code) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                requestSmsCode(updateInput.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressView.stopProgress();
        }
    }

    /**
     * Content type for the JSON body sent by sendUpdateRequest.
     */
    static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void onVerified() {
        requestSmsCode(updateInput.getText().toString());
    }
}
