/*
 * Resets a password by SMS code, then logs in with the new password. initView reads the phone
 * number from the "tel" extra and taps tv_code itself, so handleRetriveVerifyCode validates the
 * number and requests a code at once. An accepted send starts a one-second countdown on mHandler
 * that keeps tv_code disabled. doReset sends the phone, code and new password, and a reply
 * starting with "1" leads to requestData, whose UserInfo updataView saves before opening
 * MeActivity. Each request starts the shared mLoadingView, and the callback paths stop it.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.activity.MeActivity;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.CommonStringParser;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.manager.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

public class ResetPwdActivity extends BasicActivity {
    private TextView tv_code_title;
    private TextView tv_code;
    private TextView tv_tip;
    private TextView tv_update;
    private EditText et_newpwd, et_code;
    /**
     * Phone number taken from the launching intent's "tel" extra; it is shown in the title and
     * sent with the reset request.
     */
    private String tel;
    /**
     * Seconds left before another code may be requested. It is set back to 60 after each accepted
     * send and decremented once per tick by mPeriodRunnable.
     */
    private int mTimerPeriod = 60;
    /**
     * Created while the activity is constructed on the main thread, so the countdown ticks it runs
     * may update views directly.
     */
    private Handler mHandler = new Handler();
    private ProgressView mLoadingView;// 加载数据进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.acticity_resetpwd);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void initView() {
        try {
            // A missing extra leaves tel null, which StringMatches treats as empty, so the first
            // request only shows the empty-number tip.
            tel = this.getIntent().getStringExtra("tel");
            tv_code_title = (TextView) this.findViewById(R.id.tv_code_title);
            tv_code = (TextView) this.findViewById(R.id.tv_code);
            tv_tip = (TextView) this.findViewById(cn.ixrelia.creprice.R.id.tv_tip);
            tv_update = (TextView) this.findViewById(R.id.tv_update);
            tv_code.setOnClickListener(this);
            tv_update.setOnClickListener(this);
            tv_code_title.setText("验证码已发送至“" + tel + "”");
            et_newpwd = (EditText) this.findViewById(R.id.et_newpwd);
            et_code = (EditText) this.findViewById(R.id.et_code);
            mLoadingView = (ProgressView) findViewById(cn.ixrelia.creprice.R.id.account_login_id_login_progress);
            // Simulates a tap on tv_code so a code is requested as soon as the screen opens, still
            // subject to the network check in onClick.
            tv_code.performClick();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 匹配方法
     *
     * @param inputStr      输入文本
     * @param expression    regex 匹配格式
     * @param emptyResId    空时提示文字
     * @param illegalResId  非法格式提示文字
     */
    private boolean StringMatches(String inputStr, String expression, String emptyResId, String illegalResId) {
        // Returns true only for a non-empty input that fully matches expression. Otherwise it
        // writes the matching message into tv_tip and returns false. It never clears tv_tip, so
        // callers clear it themselves after a match.
        boolean stringMatches = false;
        if (!TextUtils.isEmpty(inputStr)) {
            if (inputStr.matches(expression)) {
                stringMatches = true;
            } else {// 格式错误
                tv_tip.setText(illegalResId);
            }
        } else {// 内容为空
            tv_tip.setText(emptyResId);
        }
        return stringMatches;
    }

    /** 隐藏键盘 */
    private void hideSoftInput(IBinder token) {
        // A view that is not attached to a window has a null token, and the keyboard call is
        // skipped then.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** 获取验证码 */
    private void handleRetriveVerifyCode(String phoneNumber) {
        try {
            // The pattern needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
            // For example 13912345678 passes, 12912345678 fails on its second digit, and a
            // 10-digit number fails on length.
            boolean phoneNumberMetch = StringMatches(phoneNumber, "^1[3-9]\\d{9}$"
                    , "手机号码不能为空"
                    , "请输入正确的手机号码");
            if (phoneNumberMetch) {
                tv_tip.setText("");
                hideSoftInput(et_code.getWindowToken());
                // tv_code stays unclickable while the request is in flight and during the
                // countdown. It is re-enabled on a network failure, on a rejected send, or when
                // the countdown reaches zero.
                tv_code.setClickable(false);
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("key", Util.getAppKey());
                params.put("phone", phoneNumber);
                params.put("model", "pwdreset");
                params.put("matchrand", "YOUR_MATCHRAND");
                String url = "http://sms.example/webservice/sendpin.html";
                LC.n(url, params);
                if (mLoadingView != null) {
                    hideSoftInput(et_newpwd.getWindowToken());
                    mLoadingView.startProgress(getResources().getString(R.string.string_getcode));
                }
                client.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        mLoadingView.stopProgress();
                        // Decodes with the platform default charset, which is UTF-8 on Android,
                        // before the common parser splits the reply into a key map.
                        String respStr = new String(bytes);
                        HashMap<String, String> result_map = CommonStringParser.toMap(respStr);
                        String text = result_map.get("user_info_login_text");
                        // A code value of "1" means the SMS was sent; in either case the server's
                        // text is shown in a toast.
                        if (result_map.get("usre_info_login_code").equals("1")) {
                            // The label shows 60 at once, and the first tick, posted one second
                            // later, shows 59.
                            mTimerPeriod = 60;
                            tv_code.setText("重新获取验证码(" + mTimerPeriod + ")");
                            mHandler.postDelayed(mPeriodRunnable, 1000);//开启循环
                            Toast.makeText(ResetPwdActivity.this, text, Toast.LENGTH_LONG).show();
                        } else {
                            // Removing pending ticks keeps a running countdown from overwriting
                            // the restored label and clickable state.
                            mHandler.removeCallbacks(mPeriodRunnable);
                            tv_code.setText(getResources().getString(R.string.string_register_get_sms));
                            tv_code.setClickable(true);
                            Toast.makeText(ResetPwdActivity.this, text, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        mLoadingView.stopProgress();
                        tv_code.setClickable(true);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so none runs against views after the activity is destroyed.
        mHandler.removeCallbacks(mPeriodRunnable);
        super.onDestroy();
    }

    /** 循环机制 */
    private Runnable mPeriodRunnable = new Runnable() {
        @Override public void run() {
            // Because of the pre-decrement, a start of 60 shows 59 down to 1 over the following
            // ticks. The tick that brings it to 0 restores the label and re-enables the button, 60
            // seconds after the send.
            if (--mTimerPeriod > 0) {
                tv_code.setClickable(false);
                String content = "重新获取验证码";
                content += "(" + mTimerPeriod + ")";
                tv_code.setText(content);
                mHandler.postDelayed(mPeriodRunnable, 1000);
            } else {
                tv_code.setText("获取验证码");
                tv_code.setClickable(true);
            }
        }
    };

    /** 重置密码 */
    private void doReset() {
        // The code is checked before the password, so with both empty only the code prompt appears
        // and nothing is sent.
        String code = et_code.getText().toString();
        final String pwd = et_newpwd.getText().toString();
        if (Util.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
        } else if (Util.isEmpty(pwd)) {
            ToastUtil.show("请输入新密码");
        } else {
            if (mLoadingView != null) {
                hideSoftInput(et_newpwd.getWindowToken());
                mLoadingView.startProgress(getResources().getString(R.string.string_wait));
            }
            RequestParams params = new RequestParams();
            params.put("key", Util.getAppKey());
            // Uses the tel field read in initView, with the entered pin and the plain new
            // password.
            params.put("phone", tel);
            params.put("pin", code);
            params.put("newpwd", pwd);
            Network.getData(params, Network.RequestID.ResetPassword, new Network.IDataListener() {
                @Override
                public void onAchieved(Object object) {
                    String result = (String) object;
                    if (result != null){
                        // A reply starting with "1" counts as success, for example "1" or "1ok".
                        // On success the progress keeps running until the login callback stops it.
                        if (result.startsWith("1")){
                            ToastUtil.show("密码重置成功");
                            // Logs in with the MD5 of the new password rather than the plain text
                            // sent for the reset.
                            requestData(tel, StringUtils.MD5(pwd));
                        } else {
                            ToastUtil.show("密码重置失败");
                            mLoadingView.stopProgress();
                        }
                    } else {
                        ToastUtil.show("密码重置失败");
                        mLoadingView.stopProgress();
                    }
                }
            });
        }
    }

    /** 登录请求 */
    private void requestData(String mUid, String pwd) {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", mUid);
            params.put("pwd", pwd);
            params.put("os", "android");
            // The login reply arrives as a UserInfo object that updataView inspects.
            Network.getData(params, Network.RequestID.login, new Network.IDataListener() {
                @Override
                public void onAchieved(Object object) {
                    updataView(object);
                    mLoadingView.stopProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    /**
     * A "success" status stores the user in AccountManager and opens MeActivity. Any other status
     * shows the server's dataInfo, or a default login-failure text when that is empty. A null
     * object or null status shows the default text.
     */
    protected void updataView(Object object) {//登录
        UserInfo info = (UserInfo) object;
        if (info != null && info.getStatus() != null) {
            if (info.getStatus().equals("success")) {
                AccountManager.getInstance(ResetPwdActivity.this).setUserInfo(info);
                mLoadingView.stopProgress();
                NextActivity(MeActivity.class);
            } else {
                String text = "登录失败";
                if (!TextUtils.isEmpty(info.getDataInfo())) {
                    text = info.getDataInfo();
                }
                Toast.makeText(ResetPwdActivity.this, text, Toast.LENGTH_LONG).show();
                mLoadingView.stopProgress();
            }
        } else {
            ToastUtil.show("登录失败");
            mLoadingView.stopProgress();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // super.onClick runs first, then this switch routes the click by view id.
            super.onClick(v);
            switch (v.getId()) {
                case cn.ixrelia.creprice.R.id.ll_back:// 返回
                    finish();
                    break;
                case R.id.tv_code:// 获取验证码
                    if (!Util.checkNetwork(this)) {
                        ToastUtil.show(cn.ixrelia.creprice.R.string.no_active_network);
                    } else {
                        // Reads tel from the intent again instead of using the field, shadowing it
                        // inside this case.
                        String tel = getIntent().getStringExtra("tel");
                        handleRetriveVerifyCode(tel);
                    }
                    break;
                case R.id.tv_update:// 确定
                    if (!Util.checkNetwork(this)) {
                        ToastUtil.show(cn.ixrelia.creprice.R.string.no_active_network);
                    } else {
                        doReset();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }
}
