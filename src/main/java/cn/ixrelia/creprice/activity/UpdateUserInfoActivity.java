/*
 * Lets the signed-in user change a nickname, email, phone number or password, or start a password
 * reset, picking the mode from the integer "updateflag" intent extra read in initViews. onClick
 * routes the submit button by that flag: flag 5 goes to checkPhoneForReset, and flag 3 first goes
 * through verifyPinCode and then submitUpdate. Any other flag goes straight to submitUpdate, which
 * checks the input and sends one request per flag. Phone binding needs an SMS code first:
 * sendPinCode stores pinInfo, verifyPinCode turns it into pinVerifyInfo, and updatePhone sends
 * that pinToken. Each success callback writes the new value into the UserSessionManager's cached
 * UserInfo, saves it back with setUserInfo and closes the activity.
 */
package cn.ixrelia.creprice.activity;

import android.app.AlertDialog;
import android.app.Service;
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

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.PinInfo;
import com.ixlezo.entity.Pin_Verify_Info;
import com.ixlezo.entity.UserInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import com.lib.toolkit.StringToolkit;
import cn.ixrelia.creprice.trend.widget.ProgressView;
import cn.ixrelia.creprice.view.CaptchaDialog;

import com.google.gson.Gson;
import com.seltarel.UserSessionManager;
import com.mivenia.module.net.UrlUtil;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CaptchaDialog.OnVerifiedListener so that a captcha shown after a 403 "botDetected"
 * reply from sendPinCode can call back into onVerified and retry sending the code.
 */
public class UpdateUserInfoActivity extends TrendBasicActivity implements CaptchaDialog.OnVerifiedListener {
    private ProgressView loadingView;
    private TextView tipView;
    private TextView titleView;
    private EditText mainInput;
    private EditText secondInput;
    private LinearLayout verifyLayout;
    private EditText pinCodeInput;
    private TextView submitButton;
    private TextView getCodeButton;
    /**
     * Set by sendPinCode after a 2xx reply and read by verifyPinCode, which refuses to verify
     * while it is null or has an empty pin id.
     */
    private PinInfo pinInfo;
    /**
     * Read from the "uname" extra and only forwarded to ResetPwdActivity by checkPhoneForReset.
     */
    private String userName;
    /**
     * Mode chosen by the caller: 1 nickname, 2 email, 3 phone binding, 4 change password, 5 reset
     * password; a missing extra gives 0, which matches no case in initViews or submitUpdate.
     */
    private int updateFlag;
    /**
     * Seconds left before the code button can be pressed again; sendPinCode resets it to 60 before
     * posting the first tick.
     */
    private int countdownSeconds = 60;
    private Handler countdownHandler = new Handler();
    /**
     * Ticks once a second on countdownHandler by re-posting itself. Starting from 60, the first
     * tick shows 59 and the last shows 1. The tick that brings the count to 0 restores the button
     * text, makes the button clickable and stops posting, so about 60 seconds pass in all.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                getCodeButton.setClickable(false);
                String text = "重新获取验证码(" + countdownSeconds + ")";
                getCodeButton.setText(text);
                countdownHandler.postDelayed(countdownRunnable, 1000);
            } else {
                getCodeButton.setText("获取验证码");
                getCodeButton.setClickable(true);
            }
        }
    };

    /**
     * 输入框不为空且输入字符串的合法性
     *
     * @param input          输入内容
     * @param regexStr       正则表达式
     * @param emptyHint      输入框为空提示字符串
     * @param validationHint 输入非法提示字符串
     * @return 输入是否合法
     */
    private boolean validateInput(String input, String regexStr, String emptyHint, String validationHint) {
        // An empty or null input gets the empty hint, and a non-empty one that fails the regex
        // gets the validation hint; both are written to tipView and return false, so callers only
        // need to return.
        if (!TextUtils.isEmpty(input)) {
            if (input.matches(regexStr)) {
                return true;
            } else {
                tipView.setText(validationHint);
                return false;
            }
        } else {
            tipView.setText(emptyHint);
            return false;
        }
    }

    /**
     * 隐藏键盘
     *
     * @param token 输入框所在窗口的令牌
     */
    private void hideKeyboard(IBinder token) {
        // A view not attached to a window has a null token, and nothing is done for it.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Content type of the JSON body that postUpdate posts for the nickname update.
     */
    static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * 提交后台更新用户资料 updateflag
     */
    private void submitUpdate() {
        // Every branch starts from the api key parameters plus the current userToken. A failed
        // check writes a hint and returns before the loading view is shown. For flag 3 this method
        // runs from verifyPinCode's success callback, while that method's loading view is still
        // showing, so the phone branch hides it on a failed check.
        try {
            String mainInputStr = mainInput.getText().toString();
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("userToken", UserSessionManager.initInstance(this).getUserInfo().getUserToken());
            switch (updateFlag) {
                case 1: // 昵称
                    updateNickName(params, mainInputStr);
                    break;
                case 2: // 邮箱
                    if (StringToolkit.isInvalidEmail(mainInputStr)) {
                        tipView.setText("请填写正确的邮箱地址");
                        return;
                    }
                    params.put("address", mainInputStr);
                    params.put("userToken", UserSessionManager.initInstance(this).getUserInfo().getUserToken());
                    updateEmail(params, mainInputStr);
                    break;
                case 3: // 手机
                    // Accepts 11 digits that start with 1 followed by 3 to 9, so "13000000000"
                    // passes while "12000000000" or a 10-digit number sets the second hint.
                    if (!validateInput(mainInputStr, "^1[3-9]\\d{9}$",
                            "手机号码不能为空", "请输入正确的手机号码")) {
                        loadingView.hide();
                        return;
                    }
                    params.put("phone", mainInputStr);
                    updatePhone(params, mainInput.getText().toString());
                    break;
                case 4: // 修改密码
                    // Both passwords must be 6 to 16 ASCII letters or digits; "abc12" has 5
                    // characters and gets "请输入6~16位密码". The old password is checked first, so only
                    // one hint is shown at a time.
                    if (!validateInput(mainInputStr, "^[a-zA-Z0-9]{6,16}$",
                            "原密码不能为空", "请输入6~16位密码")) {
                        return;
                    }
                    if (!validateInput(secondInput.getText().toString(), "^[a-zA-Z0-9]{6,16}$",
                            "新密码不能为空", "请输入6~16位密码")) {
                        return;
                    }
                    params.put("oldPassword", mainInputStr);
                    params.put("password", secondInput.getText().toString());
                    resetPassword(params, secondInput.getText().toString());
                    break;
            }
            // Reached only after a request has been queued for flags 1 to 4; the spinner then
            // stays up until the matching callback hides it.
            tipView.setText("");
            if (loadingView != null) {
                hideKeyboard(mainInput.getWindowToken());
                loadingView.show(getResources().getString(R.string.loading_accountupdate));
            }
        } catch (Exception e) {
            // Any exception while reading inputs or building parameters is printed and the spinner
            // is hidden, so the screen is not left blocked.
            e.printStackTrace();
            loadingView.hide();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        try {
            // The base class sees the click first; the back button case below finishes the
            // activity.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.id_backBtn:
                    this.finish();
                    break;
                case R.id.id_submitTxt: // 提交更新数据
                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.showToastRes(R.string.noNetDesp);
                        return;
                    }
                    // Phone binding needs the SMS code verified before submitUpdate, and the reset
                    // flow only checks the number here and continues in ResetPwdActivity.
                    if (updateFlag == 5) {
                        checkPhoneForReset();
                    } else if (updateFlag == 3) { // 手机绑定
                        verifyPinCode(); // 先验证PIN
                    } else
                        submitUpdate();
                    break;
                case R.id.id_getPinCode:
                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.showToastRes(R.string.noNetDesp);
                        return;
                    }
                    String inputStr = mainInput.getText().toString();
                    sendPinCode(inputStr);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingView.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The content view is set before the base class's onCreate runs, and initViews looks
            // up views, so it must come after setContentView.
            setContentView(R.layout.activity_update_userdata);
            super.onCreate(savedInstanceState);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化主要与次要输入框 (hint) 更新标题
     * 初始化更新标题，主要与次要输入框的hint，
     */
    public void initViews() {
        try {
            Intent intent = this.getIntent();
            // The flag decides both the layout set up below and the request that submitUpdate
            // sends later.
            updateFlag = intent.getIntExtra("updateflag", 0);
            userName = intent.getStringExtra("uname");
            mainInput = (EditText) this.findViewById(R.id.id_mainInput);
            secondInput = (EditText) this.findViewById(R.id.id_secondInput);
            pinCodeInput = (EditText) this.findViewById(R.id.id_pinCodeInput);
            mainInput.requestFocus();
            mainInput.requestFocusFromTouch();
            verifyLayout = (LinearLayout) findViewById(R.id.id_verifyLayout);
            // The soft keyboard is requested 500 ms later through the shared scheduled executor,
            // not at once, after focus has been put on mainInput.
            Util.scheduledExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) mainInput.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mainInput, 0);
                }
            }, 500, TimeUnit.MILLISECONDS);


            titleView = (TextView) this.findViewById(R.id.id_title);
            submitButton = (TextView) this.findViewById(R.id.id_submitTxt);
            tipView = (TextView) findViewById(R.id.id_tips_txt);
            getCodeButton = (TextView) findViewById(R.id.id_getPinCode);
            loadingView = (ProgressView) this.findViewById(R.id.id_progressview);
            submitButton.setOnClickListener(this);
            getCodeButton.setOnClickListener(this);
            // Each mode sets its title, hints and input types. Phone and reset modes use a phone
            // keypad, password mode masks both inputs and shows secondInput, and only phone
            // binding shows the code entry area.
            switch (updateFlag) {
                case 1: // 更新昵称
                    titleView.setText("更新昵称");
                    mainInput.setHint("您的昵称");
                    break;
                case 2: // 更新电邮
                    titleView.setText("更新电子邮件");
                    mainInput.setHint("您的电子邮件");
                    tipView.setVisibility(View.VISIBLE);
                    break;
                case 3: // 手机绑定
                    mainInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    tipView.setVisibility(View.VISIBLE);
                    titleView.setText("更新手机号码");
                    mainInput.setHint("请输入手机号码");
                    // 显示验证码输入区
                    verifyLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    secondInput.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.VISIBLE);
                    titleView.setText("修改密码");
                    mainInput.setHint("请输入原密码");
                    mainInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    secondInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    secondInput.setHint("请输入新密码");
                    break;
                case 5:
                    mainInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    tipView.setVisibility(View.VISIBLE);
                    titleView.setText("重置密码");
                    mainInput.setHint("请输入手机号码");

                    // Reset mode checks only the number here, so the code area stays hidden and
                    // the submit button reads "下一步".
                    verifyLayout.setVisibility(View.GONE);
                    submitButton.setText("下一步");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     *
     * @param params
     */
    void resetPassword(Map<String, String> params, String password) {
        // Posts the old and new passwords already placed in params. On HTTP 200 the new password
        // is written into the cached session UserInfo before the activity closes, and on any other
        // status the server's error detail is shown and the screen stays open.
        OkHttpRequest request = new OkHttpRequest(Network.getUrl(Network.RequestID.password_reset),
                params,
                1);
        NetController.getInstance().enqueue(request.build(), new StatusCallback() {
            @Override
            public void onResponse(int status, String response) {
                if (status == HttpsURLConnection.HTTP_OK) {
                    // The same UserInfo object is read, changed and then passed back to
                    // setUserInfo, so the session holds the new value.
                    UserSessionManager.initInstance(UpdateUserInfoActivity.this).getUserInfo().setPassword(password);
                    UserSessionManager.initInstance(UpdateUserInfoActivity.this).setUserInfo(UserSessionManager.initInstance(UpdateUserInfoActivity.this).getUserInfo());
                    ToastUtil.showToast("更新成功");
                    loadingView.hide();
                    UpdateUserInfoActivity.this.finish();
                } else {
                    // The parser may return null for a body it cannot read; then only the spinner
                    // is hidden and no message is shown.
                    ErrorInfo info = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
                    if(info!=null) {
                        ToastUtil.showToast(info.getDetail());
                        info.checkToken(UpdateUserInfoActivity.this);
                    }
                    loadingView.hide();
                }
            }

            @Override
            public void onError(int status, String response) {
                ToastUtil.showToast("更新失败");
                loadingView.hide();
            }
        });
    }

    /**
     * 更新手机号码
     *
     * @param params
     */
    void updatePhone(Map<String, String> params, String phone) {
        // pinVerifyInfo is filled by verifyPinCode just before this runs. Its pinToken is added
        // only when non-empty, so the phone request proves the SMS code was checked.
        if (pinVerifyInfo!=null && Util.isNotEmpty(pinVerifyInfo.getPinToken())) {
            params.put("pinToken", pinVerifyInfo.getPinToken());
        }
        // On 200 the number typed by the user is stored in the session; errors are handled as in
        // resetPassword.
        OkHttpRequest request = new OkHttpRequest(Network.getUrl(Network.RequestID.phone_update), params, 1);
        NetController.getInstance().enqueue(
                request.build(),
                new StatusCallback() {
                    @Override
                    public void onResponse(int status, String response) {
                        if (status == HttpsURLConnection.HTTP_OK) {
                            UserSessionManager.initInstance(UpdateUserInfoActivity.this).getUserInfo().setPhone(phone);
                            UserSessionManager.initInstance(UpdateUserInfoActivity.this).setUserInfo(UserSessionManager.initInstance(UpdateUserInfoActivity.this).getUserInfo());
                            ToastUtil.showToast("更新成功");
                            loadingView.hide();
                            UpdateUserInfoActivity.this.finish();
                        } else {
                            ErrorInfo info = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
                            if(info!=null) {
                                ToastUtil.showToast(info.getDetail());
                                info.checkToken(UpdateUserInfoActivity.this);
                            }
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void onError(int status, String response) {
                        ToastUtil.showToast("更新失败");
                        loadingView.hide();
                    }
                });

    }

    /**
     * 更新电邮
     *
     * @param params
     */
    void updateEmail(Map<String, String> params, String email) {
        // params already holds "address" from submitUpdate; on 200 the typed email is stored in
        // the session and the activity closes.
        OkHttpRequest request = new OkHttpRequest(Network.getUrl(Network.RequestID.email_add), params,
                0);
        NetController.getInstance().enqueue(
                request.build(),
                new StatusCallback() {
                    @Override
                    public void onResponse(int status, String response) {
                        if (status == HttpsURLConnection.HTTP_OK) {
                            UserSessionManager.initInstance(UpdateUserInfoActivity.this).getUserInfo().setEmail(email);
                            UserSessionManager.initInstance(UpdateUserInfoActivity.this).setUserInfo(UserSessionManager.initInstance(UpdateUserInfoActivity.this).getUserInfo());
                            ToastUtil.showToast("更新成功");
                            loadingView.hide();
                            UpdateUserInfoActivity.this.finish();
                        } else {
                            ErrorInfo info = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
                            if(info!=null) {
                                ToastUtil.showToast(info.getDetail());
                                info.checkToken(UpdateUserInfoActivity.this);
                            }
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void onError(int status, String response) {
                        ToastUtil.showToast("更新失败");
                        loadingView.hide();
                    }
                });
    }


    /**
     * 更新用户昵称
     *
     * @param params
     */
    void updateNickName(Map<String, String> params, String nickName) {
        // Builds the body {"unionUid": ..., "nickName": ...}. If a put throws, the exception is
        // only printed and the body is sent with whatever fields were set.
        JSONObject object = new JSONObject();
        try {
            object.put("unionUid", UserSessionManager.initInstance(this).getUserInfo().getUnionUid());
            object.put("nickName", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other updates, the nickname goes as a JSON body, with the key parameters
        // moved into the query string by postUpdate.
        String json = object.toString();
        postUpdate(params, Network.RequestID.account_update, json);
    }

    public void postUpdate(Map<String, String> params, Network.RequestID requestID, final String jsonBody) {
        try {
            // Joins every entry of params as key=value with "&", in the map's iteration order and
            // with no encoding. For example {apiKey=k, userToken=t} gives "?apiKey=k&userToken=t"
            // appended to the URL.
            String url = Network.getUrlForRequest(requestID, null);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
            }
            url += ("?" + sb.toString());
            // No form parameters are passed here because they are already in the URL; the builder
            // is then given a POST with the JSON body.
            OkHttpRequest request = new OkHttpRequest(url, null, 1);
            NetController.getInstance().enqueue(request.createBuilder()
                            .post(RequestBody.create(jsonMediaType, jsonBody))
                            .build(),
                    new StatusCallback() {
                        @Override
                        public void onResponse(int status, String response) {
                            if (status == HttpsURLConnection.HTTP_OK) {
                                Gson gson = new Gson();
                                // The stored nickname comes from the server's reply parsed as
                                // UserInfo, not from the text the user typed.
                                UserInfo rsp = gson.fromJson(response, UserInfo.class);
                                UserSessionManager.initInstance(UpdateUserInfoActivity.this).getUserInfo().setNickName(rsp.getNickName());
                                try {
                                    UserSessionManager.initInstance(UpdateUserInfoActivity.this).setUserInfo(UserSessionManager.initInstance(UpdateUserInfoActivity.this).getUserInfo());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The outcome goes to resultHandler as message 1 for success or 0
                                // for failure, and that handler shows the toast, hides the spinner
                                // and closes the screen.
                                resultHandler.sendEmptyMessage(1);
                            } else {
                                resultHandler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onError(int status, String response) {
                            resultHandler.sendEmptyMessage(0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared ending for postUpdate. Message 0 shows a failure toast and 1 shows a success toast,
     * and any other value shows none.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.showToast("更新失败");
                    break;
                case 1:
                    ToastUtil.showToast("更新成功");
                    break;
                default:
                    break;
            }
            // The activity is closed for every message, so a failed nickname update also leaves
            // the screen.
            loadingView.hide();
            UpdateUserInfoActivity.this.finish();
        }
    };

    /**
     * 重置密码时校验输入的手机号码
     */
    private void checkPhoneForReset() {
        // Reset flow step one: checks the phone with the same regex as phone binding, then sends
        // it to verify_user as "verifyStr" with type "2".
        final String inputStr = mainInput.getText().toString();
        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        final String tipMsg = "手机号码不能为空";
        final String descMsg = "请输入正确的手机号码";
        if (!validateInput(inputStr, "^1[3-9]\\d{9}$", tipMsg, descMsg)) {
            return;
        }
        params.put("verifyStr", inputStr);
        params.put("type", "2");
        tipView.setText("");
        if (loadingView != null) {
            hideKeyboard(mainInput.getWindowToken());
            loadingView.show(getResources().getString(R.string.loading_verifyPhone));
        }
        String url = Network.getUrl(Network.RequestID.verify_user);
        OkHttpRequest request = new OkHttpRequest(url, params, 0);
        NetController.getInstance().enqueue(request.build(), new StatusCallback() {
            @Override
            public void onResponse(int status, String response) {
                loadingView.hide();
                // An HTTP 200 here shows the dialog saying the number seems unregistered. Any
                // other status opens ResetPwdActivity, so a number is taken as usable when this
                // request does not return 200.
                if (status == HttpsURLConnection.HTTP_OK) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateUserInfoActivity.this);
                    builder.setMessage("这个手机号码好像没有注册过，请确认您的手机号码。");
                    builder.setTitle("无效的手机号码");
                    builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // 跳转到设置新密码页面
                    Intent intent = new Intent(UpdateUserInfoActivity.this, ResetPwdActivity.class);
                    // The next screen gets the checked number as "tel" and the name passed in as
                    // "uname".
                    intent.putExtra("tel", inputStr);
                    intent.putExtra("uname", userName);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(int status, String response) {
                ToastUtil.showToastRes(R.string.noNetDesp);
                loadingView.hide();
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendPinCode(String telStr) {
        try {
            // The number is checked before anything else; on failure the button stays clickable
            // and only the hint changes.
            if (!validateInput(telStr, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
                return;
            }
            // The button is disabled before the request is sent, so repeated taps cannot queue
            // more sends; every failure path below enables it again.
            getCodeButton.setClickable(false);
            hideKeyboard(pinCodeInput.getWindowToken());
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("type", "sms");
            params.put("action", "verify");
            params.put("phone", telStr);
            if (loadingView != null) {
                loadingView.show(getResources().getString(R.string.loading_sendCode));
            }
            String url = Network.getUrl(Network.RequestID.send_phone_pin);
            OkHttpRequest request = new OkHttpRequest(url, params, 0);
            NetController.getInstance().enqueue(request.build(), new StatusCallback() {
                @Override
                public void onResponse(int status, String response) {
                    // Any 2xx status counts as sent. The countdown starts even when the body does
                    // not parse to a PinInfo, but then no toast is shown and pinInfo stays null,
                    // so verifyPinCode will refuse.
                    if (status >= HttpsURLConnection.HTTP_OK && status <= 299) { // 获取PIN信息成功
                        pinInfo = (PinInfo) ApiResponseParser.parsePinInfo(response);
                        if (pinInfo != null) {
                            ToastUtil.showToast("获取验证码成功");
                        }
                        // The count is reset and 60 is shown at once; the runnable starts counting
                        // down one second later.
                        countdownSeconds = 60;
                        String text = "重新获取验证码(" + countdownSeconds + ")";
                        getCodeButton.setText(text);
                        countdownHandler.postDelayed(countdownRunnable, 1000);
                    } else {
                        ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
                        // A 403 whose message is "botDetected" shows a captcha built from
                        // detailInfo's "captchaState". Passing it calls onVerified, which sends
                        // again. If the detail has no such key, getString throws JSONException,
                        // which is printed and no dialog appears.
                        if (status == 403 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) && "botDetected".equals(errorInfo.getMessage())) {
                            JSONObject obj = errorInfo.getDetailInfo();
                            if (obj != null) {
                                try {
                                    String captcha = obj.getString("captchaState");
                                    if (Util.isNotEmpty(captcha)) {
                                        CaptchaDialog dlgCaptcha = new CaptchaDialog(UpdateUserInfoActivity.this, captcha);
                                        dlgCaptcha.setVerifyListener(UpdateUserInfoActivity.this);
                                        dlgCaptcha.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (status == 429 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) && "rateLimitExceeded".equals(errorInfo.getMessage())) {
                            ToastUtil.showToast("发短信过于频繁，请24小时后再尝试");
                        } else if (status == 409 && errorInfo != null && Util.isNotEmpty(errorInfo.getMessage()) && "actionFailed".equals(errorInfo.getMessage())) {
                            ToastUtil.showToast("发送太频繁，请稍后再试");
                        } else {
                            ToastUtil.showToast("获取验证码失败，请稍后再试");
                        }

                        // All failure branches, the captcha one included, stop any pending tick
                        // and make the button usable again with the "get again" text.
                        countdownHandler.removeCallbacks(countdownRunnable);
                        getCodeButton.setText(getResources().getString(R.string.code_regetPinCode));
                        getCodeButton.setClickable(true);
                    }
                    loadingView.hide();
                }

                @Override
                public void onError(int status, String response) {
                    ToastUtil.showToast("获取验证码失败，请稍后再试");
                    countdownHandler.removeCallbacks(countdownRunnable);
                    getCodeButton.setText(getResources().getString(R.string.code_regetPinCode));
                    getCodeButton.setClickable(true);
                    loadingView.hide();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            loadingView.hide();
        }
    }

    @Override
    public void onVerified() { // 重新获取Pin Code
        // Called by CaptchaDialog after the captcha is solved, so it resends to whatever number is
        // in mainInput at that time.
        String inputStr = mainInput.getText().toString();
        sendPinCode(inputStr);
    }

    /**
     * Holds the result of verifyPinCode. updatePhone reads its pinToken, and it is null until a
     * verification succeeds.
     */
    Pin_Verify_Info pinVerifyInfo;

    /**
     * 验证输入的PIN Code
     */
    private void verifyPinCode() {
        // Without a pinInfo from a successful sendPinCode there is no pin id to send, so the user
        // is told to get a code first and nothing is requested.
        if (pinInfo != null && !Util.isEmpty(pinInfo.getPinId())) {
            if (loadingView != null) {
                hideKeyboard(mainInput.getWindowToken());
                loadingView.show(getResources().getString(R.string.pin_verifying));
            }
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("pinId", pinInfo.getPinId());
            params.put("pinCode", pinCodeInput.getText().toString());
            String url = Network.getUrl(Network.RequestID.verify_phone_pin);
            OkHttpRequest request = new OkHttpRequest(url, params, 1);
            NetController.getInstance().enqueue(request.build(), new StatusCallback() {
                @Override
                public void onResponse(int status, String response) {
                    if (status >= HttpsURLConnection.HTTP_OK && status <= 299) {
                        // A 2xx reply still counts as failure when the parsed info is null or has
                        // an empty pinToken, since updatePhone needs that token.
                        pinVerifyInfo = (Pin_Verify_Info) ApiResponseParser.parsePinVerifyInfo(response);
                        if (pinVerifyInfo == null || Util.isEmpty(pinVerifyInfo.getPinToken())) {
                            ToastUtil.showToast("请输入正确的验证码");
                            loadingView.hide();
                        } else {
                            // The spinner shown above is left up; submitUpdate then queues
                            // updatePhone, whose callback hides it.
                            submitUpdate(); // 验证通过后直接提交更新
                        }
                    } else {
                        ToastUtil.showToast("请输入正确的验证码");
                        loadingView.hide();
                    }
                }

                @Override
                public void onError(int status, String response) {
                    ToastUtil.showToastRes(R.string.noNetDesp);
                    loadingView.hide();
                }
            });
        } else {
            ToastUtil.showToast("请先获取正确的验证码信息");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick, so the runnable stops re-posting itself and no longer
        // touches getCodeButton after the activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
