/*
 * Signs a user in by password, by Weibo OAuth or by starting a WeChat authorization request, and
 * closes once a full account profile is stored. Password login sends user_login, saves the
 * returned user and then fetchAccountInfo replaces it with the merged profile before finishing.
 * Weibo login goes from the LoginButton to WeiboLoginListener, which stores the access token and
 * calls loginWithOpenAccount; if the server returns an open id but no user token, the identity has
 * no linked account and BindActivity is opened with openSource and openId. The WeChat path sends
 * an authorization request and closes this activity five seconds later. Every server step reads
 * the token from UserManager, so saveUser must precede fetchAccountInfo.
 */
package com.lib.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.broadcast.ActionTracker;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.R;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.util.TokenStore;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.view.ProgressView;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

//登录
public class LoginActivity extends BasicActivity {

    private Button loginButton;
    private LinearLayout forgetPasswordLayout;
    private LinearLayout registerLayout;
    private TextView tryView;
    /** 带返回键的顶栏 */
    private View headerView;
    private RelativeLayout bottomLayout;

    private TextView usernameView;
    private TextView passwordView;

    private ProgressView progressView;
    private ImageView weixinButton;
    private IWXAPI wxApi;

    /**
     * Holds the last trimmed values read by attemptLogin; empty until the login button is first
     * pressed.
     */
    private String username = "";
    private String password = "";

    private LoginButton weiboLoginButton;

    private AuthInfo authInfo;

    /**
     * Created with the activity so it is ready when onCreate attaches it to the Weibo login
     * button.
     */
    private WeiboLoginListener weiboAuthListener = new WeiboLoginListener();

    private View.OnClickListener weiboClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isButton = v instanceof Button;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, matching BindActivity, so the base class sees
        // the content view during its own setup.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        usernameView = (TextView) findViewById(R.id.et_username);
        passwordView = (TextView) findViewById(R.id.et_password);
        weixinButton = (ImageView) findViewById(R.id.iv_weixin);
        weiboLoginButton = (LoginButton) findViewById(R.id.iv_weibo);
        weiboLoginButton.setBackgroundResource(R.drawable.weibo);
        // 创建微博授权认证信息
        authInfo = new AuthInfo(this, Util.getAppId(), "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // Attaching the auth info and listener makes the Weibo button start authorization on tap
        // and report the outcome to WeiboLoginListener.
        weiboLoginButton.setWeiboAuthInfo(authInfo, weiboAuthListener);
        weiboLoginButton.setExternalOnClickListener(weiboClickListener);

        weixinButton.setOnClickListener(this);

        progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);

        forgetPasswordLayout = (LinearLayout) findViewById(R.id.ll_forget_password);
        forgetPasswordLayout.setOnClickListener(this);
        registerLayout = (LinearLayout) findViewById(R.id.ll_register);
        registerLayout.setOnClickListener(this);
        tryView = (TextView) findViewById(R.id.tv_try);
        tryView.setOnClickListener(this);
        // The try link is wired to onClick but kept invisible, so it takes its space without being
        // tappable; onClick has no branch for it.
        tryView.setVisibility(View.INVISIBLE);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        headerView = findViewById(R.id.ll_back);
        // The third argument of createWXAPI turns off the SDK's signature check for this API
        // instance.
        wxApi = WXAPIFactory.createWXAPI(this, Util.getWxAppId(), false);

        // The back header, register link and forgot-password link are forced visible regardless of
        // what the layout declares.
        headerView.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.VISIBLE);
        forgetPasswordLayout.setVisibility(View.VISIBLE);
    }


    //尝试登录
    void attemptLogin() {
        username = usernameView.getText().toString().trim();
        password = passwordView.getText().toString().trim();
        if (Util.isZeroOrEmpty(username)) {
            Toast.makeText(this, getResources().getString(R.string.string_value_username_is_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Util.isZeroOrEmpty(password)) {
            Toast.makeText(this, getResources().getString(R.string.string_value_password_is_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // As in BindActivity, the keyboard is hidden and progress shown only when the progress
        // view exists; the request is sent either way.
        if (null != progressView) {
            hideKeyboard(usernameView.getWindowToken());
            progressView.startProgress(getResources().getString(R.string.string_login_start));
        }
        loginWithPassword(username, password);
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Weibo authorization that runs through another app reports back here, so the result must
        // be forwarded to the login button or the listener never fires.
        super.onActivityResult(requestCode, resultCode, data);

        // 微博授权回调
        if (weiboLoginButton != null) {
            weiboLoginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the Weibo authorization outcome; only a valid token leads to a server login, while
     * errors and cancellation only show a toast.
     */
    private class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A missing or invalid token ends the flow silently with no message shown.
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String date = format.format(new Date(mAccessToken.getExpiresTime()));
                String format1 = getString(R.string.weibosdk_demo_token_to_string_format_1);

                // 保存 Token
                TokenStore.saveToken(LoginActivity.this.getApplicationContext(), mAccessToken);
                loginWithOpenAccount(mAccessToken.getToken(), "WB");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Logs into the server with an open-platform token; for "WB" the token is sent as accessCode,
     * for any other source as authorizeCode, with case ignored, so "wb" also uses accessCode.
     */
    void loginWithOpenAccount(String token, final String openSource) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("apiKey", Util.getAppKey());
        requestParams.put("openSource", openSource);
        if ("WB".equalsIgnoreCase(openSource)) {
            requestParams.put("accessCode", token);
        } else {
            requestParams.put("authorizeCode", token);
        }
        Network.sendRequestShowError(requestParams, Network.RequestID.login_open, new Network.ResultCallback() {
            @Override
            public void onResult(int code, Object response) {
                // A 200 code carries a UserInfo, any other code an ErrorInfo, so each branch casts
                // differently.
                if (code == 200) {
                    UserInfo userInfo = (UserInfo) response;
                    if (null == userInfo || null == userInfo.getStatus()) {
                        ToastUtil.show("登录失败");
                        progressView.stopProgress();
                        return;

                    }
                    if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
                        progressView.stopProgress();
                        ToastUtil.show("登录失败");
                        return;
                    }
                    // The login is tracked once the status check passes, before it is known
                    // whether the identity still needs linking.
                    ActionTracker.track("action_login");
                    // No user token but an open id means the open identity has no linked account;
                    // for example an empty token with open id "x" opens BindActivity with openId
                    // "x", and this screen closes.
                    if (Util.isZeroOrEmpty(userInfo.getUserToken()) && Util.isNonEmptyValue(userInfo.getOpenId())) {
                        Intent intent = new Intent(LoginActivity.this, BindActivity.class);
                        intent.putExtra("openSource", openSource);
                        intent.putExtra("openId", userInfo.getOpenId());
                        LoginActivity.this.startActivity(intent);
                        finish();
                    } else {
                        // Saving first is required because fetchAccountInfo reads the token from
                        // UserManager.
                        UserManager.getInstance(LoginActivity.this).saveUser(userInfo);
                        fetchAccountInfo();
                    }
                } else {
                    ErrorInfo errorInfo = (ErrorInfo) response;
                    if (null != errorInfo) {
                        ToastUtil.show(errorInfo.getDetail());
                    }
                    progressView.stopProgress();
                }
            }
        });
    }

    /**
     * Same user_login request as BindActivity.bindAccount, but success leads to fetchAccountInfo
     * instead of linking an open identity.
     */
    private void loginWithPassword(String userName, final String userPassword) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("apiKey", Util.getAppKey());
            requestParams.put("uid", userName);
            requestParams.put("pwd", userPassword);
            Network.sendRequestShowError(requestParams, Network.RequestID.user_login, new Network.ResultCallback() {
                @Override
                public void onResult(int code, Object response) {
                    if (code == 200) {
                        UserInfo userInfo = (UserInfo) response;
                        if (null == userInfo || null == userInfo.getStatus()) {
                            ToastUtil.show("登录失败");
                            progressView.stopProgress();
                            return;

                        }
                        if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
                            progressView.stopProgress();
                            ToastUtil.show("登录失败");
                            return;
                        }
                        userInfo.setPassword(userPassword);
                        UserManager.getInstance(LoginActivity.this).saveUser(userInfo);
                        // fetchAccountInfo only sends its request, so the tracking call and the
                        // launch of the "from" activity below run before the profile arrives.
                        fetchAccountInfo();

                        ActionTracker.track("action_login");
                        try {
                            // The optional "from" extra must be a Class; when absent nothing is
                            // opened, and an extra of another type throws here and is only
                            // printed.
                            Class fromClass = (Class) LoginActivity.this.getIntent().getSerializableExtra("from");
                            if (null != fromClass) {
                                Intent intent = new Intent(LoginActivity.this, fromClass);
                                LoginActivity.this.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ErrorInfo errorInfo = (ErrorInfo) response;
                        if (null != errorInfo) {
                            ToastUtil.show(errorInfo.getDetail());
                        }
                        progressView.stopProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressView.stopProgress();
        }
    }

    /**
     * Fetches the full profile, merges token, verification flag, status and password from the
     * stored user, and finishes directly; unlike BindActivity it does not wait for a UserManager
     * login callback.
     */
    void fetchAccountInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("apiKey", Util.getAppKey());
        requestParams.put("userToken", UserManager.getInstance(LoginActivity.this).getUser().getUserToken());

        Network.sendRequestShowError(requestParams, Network.RequestID.account_info, new Network.ResultCallback() {
            @Override
            public void onResult(int code, Object response) {
                if (code == 200) {
                    UserInfo userInfo = (UserInfo) response;
                    if (null == userInfo) {
                        ToastUtil.show("登录失败");
                        progressView.stopProgress();
                        return;
                    }
                    //拷贝token信息
                    UserInfo origin = UserManager.getInstance(LoginActivity.this).getUser();
                    userInfo.setUserToken(origin.getUserToken());
                    userInfo.setIsVerified(origin.getIsVerified());
                    userInfo.setStatus(origin.getStatus());
                    userInfo.setPassword(origin.getPassword());
                    // Clearing before saving ensures the merged profile fully replaces the earlier
                    // record.
                    UserManager.getInstance(LoginActivity.this).clearUser();
                    UserManager.getInstance(LoginActivity.this).saveUser(userInfo);
                    finish();
                } else {
                    ErrorInfo errorInfo = (ErrorInfo) response;
                    if (null != errorInfo) {
                        ToastUtil.show(errorInfo.getDetail());
                    }
                    progressView.stopProgress();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click outside the try block, so an exception there is not
        // caught by the handler below.
        super.onClick(v);
        try {
            int id = v.getId();
            if (id == R.id.ll_back) {
                finish();
            } else if (id == R.id.btn_login) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(this, R.string.no_active_network);
                    return;
                }
                attemptLogin();
            } else if (id == R.id.iv_weixin) {
                // WeChat login requires the client app to be installed, checked before the network
                // so that message takes priority.
                boolean isInstall = wxApi.isWXAppInstalled();
                if (!isInstall) {
                    ToastUtil.show(this, "请先安装微信客户端");
                    return;
                }
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(this, R.string.no_active_network);
                    return;
                }
                Util.sampleCount = 1;
                wxApi.registerApp(Util.getWxAppId());
                // The request asks for the snsapi_userinfo scope; the SDK returns the state string
                // unchanged with the reply, which allows the reply to be matched to this request.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                wxApi.sendReq(req);
                // The activity closes 5000 ms after sending the request whatever the authorization
                // outcome, and the posted runnable still runs if the activity has already closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 5000);
            } else if (id == R.id.ll_register) {
                // Reports an analytics event under this key before opening registration; this
                // screen stays open underneath.
                MobclickAgent.onEvent(this, "kuaisuzhuce");
                openActivity(RegisterActivity.class);
            } else if (id == R.id.ll_forget_password) {
                // Password recovery opens the update screen with updateflag 5 and closes this
                // screen.
                Intent intent = new Intent(this, UpdateUserInfoActivity.class);
                intent.putExtra("updateflag", 5);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
