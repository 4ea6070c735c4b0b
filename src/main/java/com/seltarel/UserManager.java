package com.seltarel;

import android.content.Context;

import com.ixlezo.entity.HaSummaryEntity;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VipInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The login user and the purchase (VIP) checks, as the older screens ask for them. The session is
 * the one that UserSessionManager keeps (the user stored under "sp_userInfo" and the VIP list
 * loaded for that user), so a login or a purchase made on any screen counts on all of them.
 */
public class UserManager {
    private static UserManager instance;

    /** The users listed on the account screen; it is emptied on logout. */
    public ArrayList<UserInfo> userInfoList;

    private final List<UserLoginCallback> loginCallbacks = new ArrayList<>();

    public interface UserLoginCallback {
        void onLoginSuccess();
    }

    public static UserManager getInstance(Context ctx) {
        UserSessionManager.initInstance(ctx);
        return getDefault();
    }

    public static UserManager getDefault() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserSessionManager session() {
        return UserSessionManager.getInstance();
    }

    public boolean isLoggedIn() {
        return session().isLoggedIn();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isNotLoggedIn() {
        return !isLoggedIn();
    }

    public boolean needLogin() {
        return !isLoggedIn();
    }

    /** Never null: an empty UserInfo when nobody is logged in. */
    public UserInfo getUserInfo() {
        return session().getUserInfo();
    }

    public UserInfo getUser() {
        return getUserInfo();
    }

    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    /**
     * Stores the user; a logged-in user is then announced to the waiting login callbacks. A null
     * user logs out.
     */
    public void saveUser(UserInfo user) {
        session().setUserInfo(user);
        if (user != null && isLoggedIn()) {
            List<UserLoginCallback> waiting = new ArrayList<>(loginCallbacks);
            loginCallbacks.clear();
            for (UserLoginCallback callback : waiting) {
                callback.onLoginSuccess();
            }
        }
    }

    public void saveUserInfo(UserInfo user) {
        saveUser(user);
    }

    public void setUserInfo(UserInfo user) {
        saveUser(user);
    }

    /** Drops the stored user and the VIP list loaded for it. */
    public void clearUser() {
        session().setUserInfo(null);
        if (session().vipList != null) {
            session().vipList.clear();
        }
    }

    public void clear() {
        clearUser();
    }

    /** Runs at once when a user is logged in, else after the next saveUser of a logged-in user. */
    public void addLoginCallback(UserLoginCallback callback) {
        if (isLoggedIn()) {
            callback.onLoginSuccess();
        } else {
            loginCallbacks.add(callback);
        }
    }

    /** Reloads the VIP list of the logged-in user. */
    public void refresh() {
        session().refreshVip();
    }

    /** A purchase that was just paid for, counted until the VIP list is loaded again. */
    public void setVipInfo(VipInfo vipInfo) {
        UserSessionManager session = session();
        if (session.vipList == null) {
            session.vipList = new ArrayList<>();
        }
        session.vipList.add(vipInfo);
        if (session.loadTime == null) {
            session.loadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
    }

    /** Whether the user holds a VIP service in force now. */
    public boolean isPaid() {
        return session().hasAnyActiveVip();
    }

    public boolean hasCityPermission(String cityCode) {
        return session().hasVipForCity(cityCode);
    }

    /** The data of a city (of a product type, for sale or rent) is open to a VIP of that city. */
    public boolean hasCityPermission(String cityCode, String productType, int housingFlag) {
        return session().hasCityAccess(cityCode, null, housingFlag);
    }

    public boolean hasPermission(String cityCode, String productType, int housingFlag) {
        return hasCityPermission(cityCode, productType, housingFlag);
    }

    public boolean hasDataPermission(String cityCode, String productType, int housingFlag) {
        return hasCityPermission(cityCode, productType, housingFlag);
    }

    public boolean isPurchased(String cityCode, String productType, int housingFlag) {
        return hasCityPermission(cityCode, productType, housingFlag);
    }

    public boolean hasCityAuth(String cityCode, String productType, int housingFlag) {
        return hasCityPermission(cityCode, productType, housingFlag);
    }

    /** A district is covered by a VIP of its city. */
    public boolean hasDistrictAuth(String cityCode, String distCode, String productType, int housingFlag) {
        return hasCityPermission(cityCode, productType, housingFlag);
    }

    /** One estate: a VIP of its city, or one bought for that estate, product type and deal type. */
    public boolean hasHaAuth(String cityCode, String haCode, String productType, int housingFlag) {
        return session().hasVipForHouse(cityCode, haCode, productType, housingFlag);
    }

    /** The estate summary of the last list (for sale with mode 0, for rent otherwise); null clears it. */
    public void updateSummary(HaSummaryEntity entity, int mode) {
        session().updateSummary(entity, mode);
    }
}
