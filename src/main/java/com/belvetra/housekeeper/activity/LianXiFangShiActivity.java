/*
 * Lets the user change the phone number on their account and request a verification code for it.
 * The update button runs requestData, which checks the number against an 11-digit pattern and
 * sends it through Network.getData. On success, dealData writes the new phone onto the cached
 * UserInfo and calls requestLoginData to fetch fresh user info, which dealLoginData saves before
 * closing the page. The code button runs handleRetriveVerifyCode, which sends a GET to an SMS
 * endpoint. When the reply code is "1", it starts a 60-second countdown, run by mHandler and
 * mPeriodRunnable, that keeps the button disabled. tv_tip shows validation errors, and both flows
 * share mLoadingView.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.ixlezo.entity.ResultInfo;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.CommonStringParser;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LianXiFangShiActivity extends BasicActivity
{
    private EditText et_update, et_code;
    private TextView tv_update, tv_code, tv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            setContentView(R.layout.acticity_lianxifangshi);
            super.onCreate(savedInstanceState);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LC.e(e);
        }

    }

    /**
     * 方法描述：初始化
     */
    @Override
    public void initView()
    {

        try
        {
            mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
            et_update = (EditText) findViewById(com.manager.R.id.et_update);
            et_code = (EditText) findViewById(com.manager.R.id.et_code);
            // Focus goes to the phone field, and a one-shot Timer asks for the soft keyboard 300
            // ms later; that task runs on the Timer's own thread.
            et_update.requestFocus();
            et_update.requestFocusFromTouch();
            tv_tip = (TextView) findViewById(R.id.tv_tip);
            Timer timer = new Timer();
            timer.schedule(new TimerTask()
            {
                public void run()
                {
                    InputMethodManager inputManager = (InputMethodManager) et_update.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_update, 0);
                }
            }, 300);

            tv_code = (TextView) findViewById(com.manager.R.id.tv_code);
            tv_code.setOnClickListener(this);

            tv_update = (TextView) findViewById(com.manager.R.id.tv_update);
            tv_update.setOnClickListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LC.e(e);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onDestroy()
    {
        // Stops a pending countdown tick so mPeriodRunnable does not touch tv_code after the
        // activity is destroyed.
        mHandler.removeCallbacks(mPeriodRunnable);
        super.onDestroy();
    }

    private ProgressView mLoadingView;

    private void requestData()
    {

        try
        {
            String content = et_update.getText().toString();

            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey()); // 应用key
            params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken()); // 用户Token
            // The pattern accepts exactly 11 digits whose first digit is 1 and second is 3 to 9.
            // "13000000000" passes, while "12000000000" (second digit 2) and "1300000000" (10
            // digits) fail. On failure, StringMatches has already put the reason in tv_tip and
            // nothing is sent.
            if (StringMatches(content, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码"))
            {
                params.put("phone", content);
                params.put("phoneflag", 1);
                params.put("mtype", 2);
                tv_tip.setText("");
                if (mLoadingView != null)
                {
                    hideSoftInput(et_update.getWindowToken());
                    mLoadingView.startProgress(getResources().getString(com.manager.R.string.string_update));
                }
                final String phoneNum = content;
                Network.getData(params, Network.RequestID.aupinfo, new Network.IDataListener()
                {
                    @Override
                    public void onAchieved(Object obj)
                    {
                        // Progress stays on here; dealData either stops it or hands over to
                        // requestLoginData, whose callback stops it.
                        dealData(obj, phoneNum);
                    }
                });
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    @SuppressWarnings("unused")
    protected void dealData(Object obj, final String phone)
    {
        ResultInfo result = (ResultInfo) obj;
        if (result != null)
        {
            if (result.getStatus().equals("success"))
            {
                // The new number is set on the cached UserInfo, and the same object is passed back
                // to setUserInfo before a fresh login request reloads the account.
                AccountManager.getInstance(this).getUserInfo().setPhone(phone);
                AccountManager.getInstance(this).setUserInfo(AccountManager.getInstance(this).getUserInfo());
                requestLoginData();
            }
            else
            {
                // The server message is shown only when dataInfo is not empty; the spinner stops
                // either way.
                if(!Util.isEmpty(result.getDataInfo())){
                    ToastUtil.show(""+result.getDataInfo());
                }
                mLoadingView.stopProgress();
            }
        }
        else
        {
            ToastUtil.show("更新失败");
            mLoadingView.stopProgress();
        }
    }

    /**
     * Repeats the login call with the current user token to obtain updated user info after the
     * phone change.
     */
    private void requestLoginData()
    {
        try
        {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());// 应用key

            params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
            params.put("os", "android");
            Network.getData(params, Network.RequestID.login, new Network.IDataListener()
            {

                @Override
                public void onAchieved(Object obj)
                {
                    dealLoginData(obj);
                    // Runs after dealLoginData, so the spinner also stops on the branch where
                    // dealLoginData does not stop it.
                    mLoadingView.stopProgress();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    /**
     * 方法描述：登陆时，进行数据请求，返回数据进行操作。
     */
    protected void dealLoginData(Object obj)
    {
        try
        {
            UserInfo userInfo = (UserInfo) obj;
            // A null object or a null status gives a failure toast, and the caller's callback then
            // stops progress.
            if (null != userInfo && userInfo.getStatus() != null)
            {
                if (userInfo.getStatus().equals("success"))
                {
                    ToastUtil.show("更新成功");
                    // Replaces the stored user info with the object returned by login, then closes
                    // the page.
                    AccountManager.getInstance(this).setUserInfo(userInfo);
                    finish();
                    mLoadingView.stopProgress();
                }
                else
                {
                    String error = "更新失败";
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                    mLoadingView.stopProgress();
                }
            }
            else
            {
                ToastUtil.show("更新失败");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    private void hideSoftInput(IBinder token)
    {
        if (token != null)
        {
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 方法描述：判断字符串是否为空、是否匹配指定模式
     */
    private boolean StringMatches(String str, String strPattern, String errName, String errPatern)
    {
        // Returns true only for a non-empty string that matches strPattern. Otherwise it writes
        // errName (empty input) or errPatern (mismatch) into tv_tip. Callers clear tv_tip
        // themselves on success.
        boolean bRet = false;

        if (!TextUtils.isEmpty(str))
        {
            if (str.matches(strPattern))
            {
                bRet = true;
            }
            else
            {
                tv_tip.setText(errPatern);
            }
        }
        else
        {
            tv_tip.setText(errName);
        }

        return bRet;
    }

    /**
     * Seconds left in the verification countdown; reset to 60 each time a code is sent.
     */
    private int mTimerPeriod = 60;
    private Handler mHandler = new Handler();
    /**
     * Each tick decrements first, then reposts itself one second later while time remains.
     * Starting from 60, the label shows 59, 58 down to 1. The tick that reaches 0 restores the
     * plain label and clickability, about 60 seconds after the code was sent.
     */
    private Runnable mPeriodRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mTimerPeriod--;
            if (mTimerPeriod > 0)
            {
                // Set again on every tick so the button stays disabled for the whole countdown.
                tv_code.setClickable(false);
                String tip = "重新获取验证码";
                tip += "(" + mTimerPeriod + ")";
                tv_code.setText(tip);
                mHandler.postDelayed(mPeriodRunnable, 1000);
            }
            else
            {
                tv_code.setText("获取验证码");
                tv_code.setClickable(true);
            }
        }
    };

    private void handleRetriveVerifyCode(String phoneNum)
    {
        try
        {
            if (StringMatches(phoneNum, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码"))
            {
                tv_tip.setText("");
                hideSoftInput(et_code.getWindowToken());
                // The button is disabled before sending, so repeated taps cannot send another
                // request. It is enabled again by a non-"1" code, a failed request or when the
                // countdown ends.
                tv_code.setClickable(false);
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("key", Util.getAppKey());// 应用key
                params.put("phone", phoneNum);
                params.put("matchrand", "YOUR_MATCHRAND");
                // This request goes through its own AsyncHttpClient rather than Network.getData,
                // so the raw reply is parsed here.
                String url = "http://sms.example/webservice/sendpin.html";

                LC.n(url, params);
                if (mLoadingView != null)
                {
                    hideSoftInput(et_update.getWindowToken());
                    mLoadingView.startProgress(getResources().getString(com.manager.R.string.string_getcode));
                }
                client.get(url, params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] responseBody)
                    {
                        mLoadingView.stopProgress();
                        String infoString = new String(responseBody);
                        // The reply text is parsed into key-value pairs, and the result code and
                        // message are read under the two keys below.
                        HashMap<String, String> hashMap = CommonStringParser.toMap(infoString);

                        String resultnoteString = hashMap.get("user_info_login_text");
                        String resultCodeString = hashMap.get("usre_info_login_code");
                        // Only code "1" starts the countdown: the label shows 60 at once and the
                        // first tick follows one second later. Any other code, including a missing
                        // one, clears pending ticks and re-enables the button. Both branches show
                        // the server's message.
                        if ("1".equals(resultCodeString))
                        {
                            mTimerPeriod = 60;
                            tv_code.setText("重新获取验证码"
                                    + "(" + mTimerPeriod + ")");
                            mHandler.postDelayed(mPeriodRunnable, 1000);
                            Toast.makeText(LianXiFangShiActivity.this, resultnoteString, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // Removes a tick left from an earlier countdown so it cannot disable
                            // the button again.
                            mHandler.removeCallbacks(mPeriodRunnable);
                            tv_code.setText(getResources().getString(com.manager.R.string.string_register_get_sms));
                            tv_code.setClickable(true);
                            Toast.makeText(LianXiFangShiActivity.this, resultnoteString, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
                    {
                        mLoadingView.stopProgress();
                        // On a failed request the button label stays as it was and only
                        // clickability returns.
                        tv_code.setClickable(true);
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    /**
     * 方法描述：被点击时调用
     */
    public void onClick(View v)
    {
        try
        {
            super.onClick(v);
            switch (v.getId())
            {
                case R.id.ll_back:
                {
                    finish();
                }
                break;
                case com.manager.R.id.tv_code:
                {
                    if (Util.checkNetwork(this))
                    {

                        // Uses whatever is in the phone field at tap time; the pattern check runs
                        // inside the handler.
                        handleRetriveVerifyCode(et_update.getText().toString());
                    }
                    else
                    {
                        ToastUtil.show(R.string.no_active_network);
                    }
                }
                break;
                case com.manager.R.id.tv_update:
                {
                    if (Util.checkNetwork(this))
                    {
                        requestData();
                    }
                    else
                    {
                        ToastUtil.show(R.string.no_active_network);
                    }
                }
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LC.e(e);
        }
    }

}
