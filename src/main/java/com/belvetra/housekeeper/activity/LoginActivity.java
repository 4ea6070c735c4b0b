/*
 * Login screen that signs a user in by name and password, starts an auto-registered trial account,
 * or authorizes through Weibo or WeChat. Password login hashes the password with MD5 and sends it
 * with the app key in the login request. Weibo login first exchanges its access code through
 * access_login, then either reuses doLogin with the returned user id and password or opens
 * BindActivity. The successful login and trial paths store the UserInfo in AccountManager, set
 * result 104 and finish, except that the lvdi client first runs a permission request and clears
 * the stored user when no permission flag is set. The loading view is started before requests and
 * stopped in their callbacks, and showHide picks which controls are visible for each client build.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.activity.RegisterActivity;
import cn.ixrelia.creprice.activity.UpdateUserInfoActivity;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.ixlezo.entity.ResultInfo;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.network.Network;
import com.lib.util.TokenStore;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity extends BasicActivity {

    // 登录
    private Button btn_login;

    // 用户名
    private TextView et_username;
    // 密码
    private TextView et_password;

    private LoginButton iv_weibo;// 微博授权
    private ImageView iv_weixin;// 微信授权

    private ProgressView mLoadingView;

    // 忘记密码
    private LinearLayout ll_forget_password;
    // 注册
    private LinearLayout ll_register;

    // 试用
    private TextView tv_try;
    // 底部
    private RelativeLayout rl_bottom;

    /**
     * Holds the trimmed name from the last checkLogin call, so forget-password passes an empty
     * string if no login was tried yet.
     */
    private String username = "";
    private String password = "";

    /**
     * 微信api
     */
    private IWXAPI api;

    // 微博授权信息
    private AuthInfo mAuthInfo;

    // Single Sign On Authentication
    private AuthListener mLoginListener = new AuthListener();

    /**
     * Set true when the trial request is sent and back to false when its callback runs.
     */
    private boolean isRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the findViewById calls in initView have views
        // to find.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // mAuthInfo must exist before getView runs, because getView hands it to the Weibo
        // LoginButton together with mLoginListener.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // 获得控件
        getView();

        // 设置监听
        setListener();

        // 初始化微信api
        initWbWx();
        // 隐藏现实的view
        showHide();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                // 返回
                case cn.ixrelia.creprice.R.id.ll_back:
                    // Back just closes the screen with no result set.
                    finish();
                    break;
                // 注册
                case R.id.ll_register:
                    NextActivity(RegisterActivity.class);
                    break;
                // 忘记密码
                case R.id.ll_forget_password:
                    // Opens the user-info screen with flag 5 and whatever name the last login
                    // attempt read from the name field.
                    Intent it = new Intent(this, UpdateUserInfoActivity.class);
                    it.putExtra("updateflag", 5);
                    it.putExtra("uname", username);
                    startActivity(it);
                    break;
                // 登录
                case R.id.btn_login:
                    // Without a network no request is made and no progress view is shown.
                    if (!Util.checkNetwork(this)) {
                        ToastUtil.show(cn.ixrelia.creprice.R.string.no_active_network);
                        return;
                    }
                    checkLogin();
                    break;
                // 试用
                case R.id.tv_try:
                    if (!Util.checkNetwork(this)) {
                        ToastUtil.show(cn.ixrelia.creprice.R.string.no_active_network);
                        return;
                    }
                    // Hidden so the trial cannot be started twice while the request runs;
                    // dealTryData shows it again on any failure.
                    tv_try.setVisibility(View.INVISIBLE);// 隐藏当前View
                    doTry();
                    break;
                // 微信登录
                case R.id.iv_weixin:
                    // api is created in initWbWx during initView, so this branch depends on
                    // initView having run first.
                    if (!api.isWXAppInstalled()) {
                        ToastUtil.show("请先安装微信客户端");
                        return;
                    }
                    if (!Util.checkNetwork(this)) {
                        ToastUtil.show(cn.ixrelia.creprice.R.string.no_active_network);
                        return;
                    }
                    Util.weixinFlag = 1;
                    // 注册应用到微信
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    // The WeChat SDK delivers the auth response through its own callback entry,
                    // not to this activity, so nothing here waits for it.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo";
                    api.sendReq(req);
                    // 5秒后finish自己
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 5000);
                    break;
            }
        } catch (Exception e) {
            // Any exception from a handler is only printed; the user gets no message.
            e.printStackTrace();
        }
    }

    // 获得控件
    void getView() {
        btn_login = (Button) findViewById(R.id.btn_login);
        et_username = (TextView) findViewById(R.id.et_username);
        et_password = (TextView) findViewById(R.id.et_password);
        // The Weibo LoginButton runs SSO itself when tapped and reports the outcome to
        // mLoginListener; it is not registered with setListener.
        iv_weibo = (LoginButton) findViewById(R.id.iv_weibo);
        iv_weibo.setBackgroundResource(R.drawable.weibo);
        iv_weibo.setWeiboAuthInfo(mAuthInfo, mLoginListener);
        iv_weibo.setExternalOnClickListener(mButtonClickListener);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        // The progress view is looked up by an id from another module's R class.
        mLoadingView = (ProgressView) findViewById(cn.ixrelia.creprice.R.id.account_login_id_login_progress);
        ll_forget_password = (LinearLayout) findViewById(R.id.ll_forget_password);
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        tv_try = (TextView) findViewById(R.id.tv_try);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
    }

    void setListener() {
        ll_forget_password.setOnClickListener(this);
        tv_try.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    // 微信初始化
    void initWbWx() {
        // The WeChat API is created with signature checking turned off (false); registerApp is
        // called later on each WeChat click.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    }

    // 隐藏或展示特殊版本
    void showHide() {
        // For lvdi and jinzheng the back button and bottom bar are hidden, and lvdi also hides
        // forget-password. For example, jinzheng shows register and forget-password but no back
        // button, while any other client shows all four. INVISIBLE keeps each view's layout space.
        if (Constants.app_client == Constants.client.lvdi ||
                Constants.app_client == Constants.client.jinzheng) {
            ll_back.setVisibility(View.INVISIBLE);
            ll_register.setVisibility(View.VISIBLE);
            if (Constants.app_client == Constants.client.lvdi) {
                ll_forget_password.setVisibility(View.INVISIBLE);
            } else {
                ll_forget_password.setVisibility(View.VISIBLE);
            }
            rl_bottom.setVisibility(View.INVISIBLE);
        } else {
            ll_back.setVisibility(View.VISIBLE);
            ll_register.setVisibility(View.VISIBLE);
            ll_forget_password.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查是否可以登录
     */
    void checkLogin() {
        // Input is trimmed, so a field of only spaces counts as empty and is rejected below.
        username = et_username.getText().toString().trim();
        password = et_password.getText().toString().trim();

        // 如果用户名为空，让弹窗提醒输入
        if (Util.isEmpty(username)) {
            ToastUtil.show("用户名不能为空");
            return;
        }

        // 如果密码为空，让弹窗提醒输入
        if (Util.isEmpty(password)) {
            ToastUtil.show("密码不能为空");
            return;
        }

        // Only the MD5 hash of the password is sent; the progress view is started after the
        // request is issued and only if it was found.
        String pwd = StringUtils.MD5(password);
        doLogin(username, pwd);
        if (mLoadingView != null) {
            hideSoftInput(et_username.getWindowToken());
            mLoadingView.startProgress("正在登录");
        }
    }

    private void hideSoftInput(IBinder token) {
        // A null token means the field has no window, so there is no keyboard to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 网络请求登录
     *
     * @param mUid
     * @param pwd
     */
    private void doLogin(final String mUid, String pwd) {
        // Used by password login with an MD5 hash and by open login with the password the server
        // returned as is; the callback first handles the result, then stops the progress view.
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", mUid);
            params.put("pwd", pwd);
            params.put("os", "android");
            Network.getData(params, Network.RequestID.login, new Network.IDataListener() {
                @Override
                public void onAchieved(Object obj) {
                    dealLogin(obj);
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
     * 处理登录数据
     *
     * @param obj
     */
    protected void dealLogin(Object obj) {
        // A null response or a missing status is reported as a plain login failure.
        UserInfo userInfo = (UserInfo) obj;
        if (userInfo == null || userInfo.getStatus() == null) {
            ToastUtil.show("登录失败");
            return;
        } else {
            // The status must be exactly "success", case-sensitive; any other value is a
            // server-side refusal.
            if (userInfo.getStatus().equals("success")) {
                // 保存登录数据
                AccountManager.getInstance(LoginActivity.this).setUserInfo(userInfo);
                // 如果是lvdi版本,需要判断权限
                if (Constants.app_client == Constants.client.lvdi) {
                    // For lvdi the screen stays open until the permission response arrives, so the
                    // user is stored before that request reads its token.
                    requestPermissionData();
                } else {
                    // 返回登录结果
                    setResult(104);
                    finish();
                }
            } else {
                String errorInfo = "登录失败";
                // The server's dataInfo text is shown when present; otherwise the default failure
                // text is used.
                if (!TextUtils.isEmpty(userInfo.getDataInfo())) {
                    errorInfo = userInfo.getDataInfo();
                }
                Toast.makeText(LoginActivity.this,
                        errorInfo,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 请求 adduser_html 接口
     */
    void doadduserhtml() {
        // Sends the app key, two fixed values, the device id from Util.getAppID and the stored
        // user id, so a user must already be stored in AccountManager.
        RequestParams params = new RequestParams();
        params.put("key", Util.getAppKey());
        params.put("matchrand", "a0b92382");
        params.put("productype", "fcgj");
        params.put("sn", Util.getAppID(LoginActivity.this));
        params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
        Network.getData(params, Network.RequestID.adduser_html, new Network.IDataListener() {
            @Override
            public void onAchieved(Object obj) {
                try {
                    // The progress view is stopped before the response is read, so it stops even
                    // if the cast below throws.
                    mLoadingView.stopProgress();
                    ResultInfo mResultInfo = (ResultInfo) obj;
                    if (mResultInfo != null) {
                        // The empty-string prefix turns a null dataInfo into the text "null"
                        // rather than failing.
                        ToastUtil.show("" + mResultInfo.getDataInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LC.e(e);
                }
            }
        });
    }

    /**
     * 权限获取，一个权限都没有则清除登录数据
     */
    protected void requestPermissionData() {
        // Reads the token of the user just stored by dealLogin, so it must run after setUserInfo.
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
        Network.getData(params, Network.RequestID.userpermissions, new Network.IDataListener() {
            @Override
            public void onAchieved(Object obj) {
                UserInfo userInfo = (UserInfo) obj;
                if (userInfo != null) {
                    // Any single true flag is enough: all four flags are copied onto the stored
                    // user and saved again, so a response with only isCsgj true still logs in.
                    if (userInfo.isHqzx() || userInfo.isCsgj() || userInfo.isLszd() || userInfo.isZjpg()) {
                        UserInfo mUserInfo = AccountManager.getInstance(LoginActivity.this).getUserInfo();
                        mUserInfo.setHqzx(userInfo.isHqzx());
                        mUserInfo.setCsgj(userInfo.isCsgj());
                        mUserInfo.setLszd(userInfo.isLszd());
                        mUserInfo.setZjpg(userInfo.isZjpg());
                        // 重新缓存userInfo
                        AccountManager.getInstance(LoginActivity.this).setUserInfo(mUserInfo);
                        // 返回登录结果
                        setResult(104);
                        finish();
                    } else {
                        // With no flag set the stored login is wiped, and the user stays on this
                        // screen to try again.
                        AccountManager.getInstance(LoginActivity.this).setUserInfo(null);
                        Toast.makeText(LoginActivity.this,
                                "当前用户没有权限",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * 启动试用功能
     */
    private void requestTryData() {
        // Unlike the other requests, the trial request sends only the app key.
        try {
            if (!isRequest) {
                isRequest = true;
            }
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            Network.getData(params, Network.RequestID.autoreg, new Network.IDataListener() {
                @Override
                public void onAchieved(Object obj) {
                    // The flag is cleared before the result is handled, so it is reset even when
                    // dealTryData fails.
                    isRequest = false;
                    dealTryData(obj);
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
     * 试用功能
     *
     * @param obj
     */
    protected void dealTryData(Object obj) {
        // Any exception while handling the trial result is logged, and the trial button then stays
        // hidden.
        try {
            UserInfo userInfo = (UserInfo) obj;
            if (userInfo == null || userInfo.getStatus() == null) {
                ToastUtil.show("自动注册失败");
                tv_try.setVisibility(View.VISIBLE);
                return;
            } else {
                if (userInfo.getStatus().equals("success")) {
                    // The old app data and the stored user are cleared before the new trial user
                    // is saved.
                    app.clearData();
                    AccountManager.getInstance(this).setUserInfo(null);
                    // 保存登录数据
                    AccountManager.getInstance(this).setUserInfo(userInfo);

                    // 返回登录结果
                    setResult(104);
                    finish();
                } else {
                    String errorInfo = "自动注册失败";
                    if (!TextUtils.isEmpty(userInfo.getDataInfo())) {
                        errorInfo = userInfo.getDataInfo();
                    }
                    tv_try.setVisibility(View.VISIBLE);
                    Toast.makeText(LoginActivity.this,
                            errorInfo,
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 开始 试用
     */
    private void doTry() {
        // The keyboard is hidden and progress shown only when the progress view exists; the
        // request is sent either way.
        try {
            if (mLoadingView != null) {
                hideSoftInput(et_username.getWindowToken());
                mLoadingView.startProgress(getResources().getString(com.lib.R.string.string_autoreg_start));
            }
            requestTryData();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 第三方登录的授权接口
     *
     * @param access_code
     * @param source
     */
    void doOpenLogin(final String access_code, final String source) {

        // Only "WB", compared case-insensitively, sends the code as accessCode; every other source
        // sends it as authorizeCode.
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("openSource", source);
        if (source.equalsIgnoreCase("WB")) {
            params.put("accessCode", access_code);
        } else {
            params.put("authorizeCode", access_code);
        }

        Network.getData(params, Network.RequestID.access_login,
                new Network.IDataListener() {

                    @Override
                    public void onAchieved(Object obj) {
                        UserInfo mUserInfo = (UserInfo) obj;
                        // Both a user id and a password are needed to log in directly; if either
                        // is empty the code is handed to BindActivity instead.
                        if (mUserInfo != null
                                && !Util.isEmpty(mUserInfo.getUserId())
                                && !Util.isEmpty(mUserInfo.getPassword())) {
                            // 登录
                            doLogin(mUserInfo.getUserId(), mUserInfo.getPassword());
                        } else {
                            // 跳转到绑定界面，去注册
                            Intent mIntent = new Intent(LoginActivity.this, BindActivity.class);
                            // The bind screen gets the same source and code, and this screen
                            // closes.
                            mIntent.putExtra("openSource", source);
                            mIntent.putExtra("access_code", access_code);
                            startActivity(mIntent);
                            finish();
                        }
                    }
                });
    }

    /**
     * 微博 Single Sign On Listener
     */
    private class AuthListener implements WeiboAuthListener {

        /**
         * A null token or an invalid session ends here silently, with no message and no login
         * request.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved through TokenStore and then exchanged for an account with
            // source "WB".
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                @SuppressWarnings("unused")
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        .format(new Date(mAccessToken.getExpiresTime()));
                @SuppressWarnings("unused")
                String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
                // 保存 Token 到 SharedPreferences
                TokenStore.saveToken(getApplicationContext(), mAccessToken);
                // 用webtoken登录
                doOpenLogin(mAccessToken.getToken(), "WB");
            }
        }

        @Override
        public void onCancel() {
            // A cancelled Weibo authorization only shows a short message; no state changes.
            Toast.makeText(LoginActivity.this,
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The SDK's error message is shown as is.
            Toast.makeText(LoginActivity.this,
                    e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Weibo button needs the SSO result passed on here; the null check covers results that
        // arrive before getView has run.
        super.onActivityResult(requestCode, resultCode, data);
        if (iv_weibo != null) {
            // SSO 授权回调
            // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
            iv_weibo.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 自定义微博按钮点击事件
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

        // Passed to the Weibo button in getView as its extra click listener.
        @Override
        public void onClick(View v) {
            if (v instanceof Button) {
            }
        }
    };

    @Override
    public void onBackPressed() {
        // After the default back handling, fangjiaguanjia only closes this screen, while every
        // other client calls app.exit().
        super.onBackPressed();
        if (Constants.app_client == Constants.client.fangjiaguanjia) {
            finish();
        } else {
            app.exit();
        }
    }
}
