package com.belvetra.housekeeper.activity;

import com.google.gson.JsonObject;
import com.ixlezo.entity.UserInfo;
import com.lib.account.AccountManager;

import cn.ixrelia.creprice.activity.AccountSteps;

/**
 * The steps that the housekeeper tests share, beside the account tests' ones: the tree keeps its
 * session in com.lib's AccountManager.
 */
public abstract class HousekeeperSteps extends AccountSteps {

    /** The session of a user who logged in to the housekeeper before (with a token of the server's). */
    public static UserInfo signInHousekeeper(JsonObject user) {
        UserInfo info = new UserInfo();
        info.setStatus("success");
        info.setUserId(str(user, "userId"));
        info.setUserToken(data.newToken(user));
        info.setPhone(str(user, "phone"));
        AccountManager.getInstance(app()).setUserInfo(info);
        return info;
    }

    public static UserInfo session() {
        return AccountManager.getInstance(app()).getUserInfo();
    }
}
