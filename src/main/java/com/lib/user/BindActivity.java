/*
 * Links a third-party open identity, passed in as the openId and openSource intent extras, to a
 * local account, either by logging into an existing account with typed credentials or by
 * registering a new account for that identity. The existing-account path chains three requests:
 * user_login saves the returned user, bind_open sends that user's token with the open identity,
 * and fetchAccountInfo replaces the stored user with the full profile. The register path sends
 * reg_open, saves the result and then calls fetchAccountInfo. Every later request reads the user
 * token from UserManager, so each step must save the user before it starts the next.
 */
package com.lib.user;

import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.R;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.view.ProgressView;
import com.loopj.android.http.RequestParams;

public class BindActivity extends BasicActivity {
    private ProgressView progressView;
    private Button bindButton;
    private LinearLayout registerButton;

    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * Set from the intent extra in initViews and sent with bind_open and reg_open even when it is
     * null.
     */
    private String openSource;
    /**
     * Optional; bind_open and reg_open include it only when Util.isNonEmptyValue accepts it.
     */
    private String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before super.onCreate, so anything the base class looks up in the
            // content view during its own onCreate is already there.
            setContentView(R.layout.acticity_bind);
            super.onCreate(savedInstanceState);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads both intent extras and wires views; the buttons use this activity as listener, so
     * their clicks arrive in onClick below.
     */
    public void initViews() {
        try {
            openId = getIntent().getStringExtra("openId");
            bindButton = (Button) findViewById(R.id.btn_bind);
            registerButton = (LinearLayout) findViewById(R.id.btn_bind_reg);
            bindButton.setOnClickListener(this);
            registerButton.setOnClickListener(this);
            usernameInput = (EditText) findViewById(R.id.et_name);
            passwordInput = (EditText) findViewById(R.id.et_password);
            openSource = getIntent().getStringExtra("openSource");
            progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //尝试登录
    void attemptBind() {
        // Both inputs are trimmed, so a password made only of spaces becomes empty and is rejected
        // by the checks below.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (Util.isZeroOrEmpty(username)) {
            Toast.makeText(this, getResources().getString(R.string.string_value_username_is_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Util.isZeroOrEmpty(password)) {
            Toast.makeText(this, getResources().getString(R.string.string_value_password_is_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // The keyboard is hidden and progress shown only when the progress view exists; the
        // request is sent either way.
        if (null != progressView) {
            hideKeyboard(usernameInput.getWindowToken());
            progressView.startProgress(getResources().getString(R.string.string_binding));
        }
        bindAccount(username, password);
    }

    /**
     * Logs into the existing account with user_login; userPassword is final so the callback can
     * copy it onto the returned UserInfo.
     */
    private void bindAccount(String userName, final String userPassword) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("apiKey", Util.getAppKey());
            requestParams.put("uid", userName);
            requestParams.put("pwd", userPassword);
            Network.sendRequestShowError(requestParams, Network.RequestID.user_login, new Network.ResultCallback() {
                @Override
                public void onResult(int code, Object response) {
                    // A 200 code means the response is a UserInfo; any other code means it is an
                    // ErrorInfo, which is why each branch casts differently.
                    if (code == 200) {
                        UserInfo userInfo = (UserInfo) response;
                        if (null == userInfo || null == userInfo.getStatus()) {
                            ToastUtil.show("登录失败");
                            progressView.stopProgress();
                            return;

                        }
                        // Status is matched case-insensitively, so "ok" or "Ok" also count as
                        // success; anything else stops here with a failure toast.
                        if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
                            progressView.stopProgress();
                            ToastUtil.show("登录失败");
                            return;
                        }
                        // The typed password is stored with the user so fetchAccountInfo can carry
                        // it into the rebuilt profile.
                        userInfo.setPassword(userPassword);
                        UserManager.getInstance(BindActivity.this).saveUser(userInfo);
                        // Runs only after saveUser, because bindOpenAccount reads the user token
                        // back from UserManager.
                        bindOpenAccount();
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

    //获取用户信息
    void fetchAccountInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("apiKey", Util.getAppKey());
        requestParams.put("userToken", UserManager.getInstance(BindActivity.this).getUser().getUserToken());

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
                    UserInfo origin = UserManager.getInstance(BindActivity.this).getUser();
                    userInfo.setUserToken(origin.getUserToken());
                    userInfo.setIsVerified(origin.getIsVerified());
                    userInfo.setStatus(origin.getStatus());
                    userInfo.setPassword(origin.getPassword());
                    // Clearing before saving ensures the merged profile fully replaces the earlier
                    // record.
                    UserManager.getInstance(BindActivity.this).clearUser();
                    UserManager.getInstance(BindActivity.this).saveUser(userInfo);
                    // On success this method shows nothing and closes nothing directly; the toast
                    // and finish run only when UserManager's default instance invokes the
                    // registered login callback.
                    UserManager.getDefault().addLoginCallback(new UserManager.UserLoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            ToastUtil.show("登录成功");
                            finish();
                        }
                    });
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
     * Links the open identity to the account just logged in, using the token saved by bindAccount.
     */
    private void bindOpenAccount() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("apiKey", Util.getAppKey());
        if (Util.isNonEmptyValue(openId)) {
            requestParams.put("openId", openId);
        }
        requestParams.put("openSource", openSource);
        requestParams.put("userToken", UserManager.getInstance(BindActivity.this).getUser().getUserToken());

        Network.sendRequestShowError(requestParams, Network.RequestID.bind_open, new Network.ResultCallback() {
            @Override
            public void onResult(int code, Object response) {
                try {
                    // Progress stops before the result code is checked, so it is already hidden
                    // while fetchAccountInfo runs on success.
                    progressView.stopProgress();
                    if (code == 200) {
                        fetchAccountInfo();
                    } else {
                        ErrorInfo errorInfo = (ErrorInfo) response;
                        if (null != errorInfo) {
                            ToastUtil.show(errorInfo.getDetail());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressView.stopProgress();
                }
            }
        });
    }

    /**
     * Creates a new account from the open identity alone, with no username or password, and no
     * user token is sent.
     */
    private void registerOpenAccount() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("apiKey", Util.getAppKey());
        if (Util.isNonEmptyValue(openId)) {
            requestParams.put("openId", openId);
        }
        requestParams.put("openSource", openSource);

        Network.sendRequestShowError(requestParams, Network.RequestID.reg_open, new Network.ResultCallback() {
            @Override
            public void onResult(int code, Object response) {
                try {
                    // Progress stops first here too, so the stopProgress calls in the failure
                    // branches below repeat an already finished stop.
                    progressView.stopProgress();
                    if (code == 200) {
                        UserInfo userInfo = (UserInfo) response;
                        if (null == userInfo || null == userInfo.getStatus()) {
                            ToastUtil.show("注册新账号失败");
                            progressView.stopProgress();
                            return;

                        }
                        // Same case-insensitive "OK" check as in bindAccount; a missing or
                        // different status ends the flow with a failure toast.
                        if (!"OK".equalsIgnoreCase(userInfo.getStatus())) {
                            progressView.stopProgress();
                            ToastUtil.show("注册新账号失败");
                            return;
                        }
                        // Saving first is required because fetchAccountInfo reads the new user's
                        // token from UserManager.
                        UserManager.getInstance(BindActivity.this).saveUser(userInfo);
                        fetchAccountInfo();
                    } else {
                        ErrorInfo errorInfo = (ErrorInfo) response;
                        if (null != errorInfo) {
                            ToastUtil.show(errorInfo.getDetail());
                        }
                        progressView.stopProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressView.stopProgress();
                }
            }
        });
    }

    /**
     * A null token means the view is not attached to a window, so there is nothing to hide and the
     * call is skipped.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Dispatches by view id after letting the base class handle the click; bind and register each
     * require a network first and otherwise show a toast and send nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int id = v.getId();
            if (id == R.id.ll_back) {
                finish();
            } else if (id == R.id.ll_skip) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
            } else if (id == R.id.btn_bind) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                attemptBind();
            } else if (id == R.id.btn_bind_reg) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                registerOpenAccount();
            }
        } catch (Exception e) {
            // Any exception while handling a click is printed and the progress indicator is
            // stopped so the screen does not stay busy.
            e.printStackTrace();
            progressView.stopProgress();
        }
    }
}
