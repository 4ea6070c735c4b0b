package com.seltarel;

import android.content.Context;

import com.ixlezo.entity.UserInfo;

/**
 * The signed-in account, as the screens ask for it: the same session that UserSessionManager keeps
 * (the user stored under "sp_userInfo").
 */
public class AccountManager {
    private static AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public static AccountManager getInstance(Context ctx) {
        UserSessionManager.initInstance(ctx);
        return getInstance();
    }

    public UserInfo getUserInfo() {
        return UserSessionManager.getInstance().getUserInfo();
    }

    public boolean isLoggedIn() {
        return UserSessionManager.getInstance().isLoggedIn();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }
}
