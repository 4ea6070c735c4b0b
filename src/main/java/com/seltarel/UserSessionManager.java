/*
 * Keeps the login session and VIP entitlements in one process-wide instance. The user lives in the
 * static currentUser, stored under the preference key sp_userInfo, and most checks reload it from
 * there first. VIP entries are fetched through ServicePresenter, which reports back via
 * showMyServices or showError. These fill vipList, stamp loadTime and run any callback left by
 * requestVipServices. The city and house checks read only that cached list, so they give false
 * until a load has returned entries.
 */
package com.seltarel;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebStorage;

import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;
import cn.ixrelia.creprice.basic.context.ContextHolder;
import com.ixlezo.entity.ACache;
import com.ixlezo.entity.HaSummaryEntity;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VipInfo;
import cn.ixrelia.creprice.basic.util.Constants;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.jpush.android.api.JPushInterface;

import com.synerel.payment.bean.MyServicesBean;
import com.synerel.payment.bean.ServiceOrderBean;
import com.synerel.payment.presenter.impl.ServicePresenter;
import com.synerel.payment.view.ServicesView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserSessionManager implements ServicesView {
    private static UserSessionManager instance;
    /**
     * Overwritten on every getInstance or initInstance call.
     */
    private static Context appContext;

    private int mode = 0;
    private String searchRadius = "1000m";
    public static UserInfo currentUser;
    public ArrayList<VipInfo> vipList;
    /**
     * Time text of the last non-empty load; checkCityVip treats an entry as expired unless its end
     * time is after this, so every entry counts as expired while this is null.
     */
    public String loadTime = null;
    private boolean pending = false;
    /**
     * Run once by the next showMyServices or showError, then cleared.
     */
    VipCallback pendingCallback;

    ServicePresenter vipPresenter=new ServicePresenter(this);

    public static UserSessionManager getInstance() {
        appContext = ContextHolder.context;
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
        return instance;
    }

    public static UserSessionManager getInstance(Context ctx) {
        return initInstance(ctx);
    }

    public static UserSessionManager initInstance(Context ctx) {
        appContext = ctx.getApplicationContext();
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reloads the user from preferences on every call, replacing the one in memory. It falls back
     * to getUserInfo when nothing is stored. Logged in means a status equal to OK, ignoring case.
     */
    public boolean isLoggedIn() {
        currentUser = (UserInfo) PreferenceUtil.getObject(appContext, "sp_userInfo");
        if (currentUser == null) {
            currentUser = getUserInfo();
        }
        return currentUser != null
                && currentUser.getStatus() != null
                && "OK".equalsIgnoreCase(currentUser.getStatus());
    }

    public int getMode() {
        return mode;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Never returns null: an empty UserInfo is created and kept when neither memory nor
     * preferences hold one.
     */
    public UserInfo getUserInfo() {
        // 若内存为空，从本地缓存重置用户信息
        if (currentUser == null) {
            currentUser = (UserInfo) PreferenceUtil.getObject(appContext, "sp_userInfo");
        }
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        return currentUser;
    }

    public String getSearchRadius() {
        return searchRadius;
    }

    public boolean isCreaChannel() {
        currentUser = (UserInfo) PreferenceUtil.getObject(appContext, "sp_userInfo");
        if (currentUser == null) {
            currentUser = getUserInfo();
        }
        return currentUser != null
                && currentUser.getChannel() != null
                && currentUser.getChannel().contains("crea.");
    }

    /**
     * Strictly after: equal times give a difference of 0 and false. Null or unparseable text gives
     * false instead of throwing.
     */
    public boolean isTimeAfter(String d1, String d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        try {
            Date dt1 = sdf.parse(d1);
            Date dt2 = sdf.parse(d2);
            long diff = dt1.getTime() - dt2.getTime();

            return (diff > 0L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Drops any waiting callback first, so a requestVipServices caller still waiting is not
     * notified by this load. Asks for page 1 with up to 1000 entries.
     */
    public void loadVipServices() {
        try {
            pendingCallback=null;
            if (!this.isLoggedIn()) return;

            vipPresenter.loadMyServices(currentUser.getUserToken(),1,1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns -1 when the entry is missing, not after loadTime or not of a vip type, and 1 when no
     * city is restricted.
     */
    public int checkCityVip(String cityCode, VipInfo vi) {
        if (vi == null) return -1; // vip data unavailable
        if (!isTimeAfter(vi.getmEnd_time(), loadTime)) return -1;
        String usr_type = vi.getmUser_type();
        if (usr_type == null || usr_type.isEmpty() || usr_type.length() <= 0) return -1; // not vip_service user
        if (!usr_type.startsWith("vip")) return -1;

        // vip
        String cities = vi.getmCity_code();
        if (cities == null || cities.length() <= 0 || cities.equalsIgnoreCase("all")) return 1; // no restrict city
        // Example: cities A|b and cityCode B match ignoring case, giving 0 for a single-pay entry
        // and 1 otherwise.
        String[] citylist = cities.split("\\|");
        boolean found = false;
        for (int i = 0; i < citylist.length; i++) {
            if (citylist[i].equalsIgnoreCase(cityCode)) {
                found = true;
                break;
            }
        }
        if (!found) return -1; // out of limited cities, vip ineffective
        if (vi.isSinglePay()) return 0;
        return 1;
    }

    public interface VipCallback {
        public void onComplete();
    }

    /**
     * The callback is stored before the login check. When not logged in, nothing is sent and it
     * waits for a later response or is cleared by loadVipServices. The new presenter still reports
     * to this instance.
     */
    public void requestVipServices(VipCallback cb) {
        pendingCallback=cb;
        try {
            if (!this.isLoggedIn()) return;

            ServicePresenter servicePresenter=new ServicePresenter(this);
            servicePresenter.loadMyServices(currentUser.getUserToken(),1,1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True as soon as one entry gives 1; single-pay entries giving 0 do not grant access here.
     */
    public boolean hasVipForCity(String cityCode) {
        if (vipList != null && vipList.size() > 0) {
            int vip_status = 0;
            for (int k = 0; k < vipList.size(); k++) {
                vip_status = checkCityVip(cityCode, vipList.get(k));
                if (vip_status < 0) continue; // ineffective vip
                if (vip_status > 0) return true; // without search count limit
            }
        }
        return false;
    }

    /**
     * Decides on cityCode alone; haId and dealType are not read.
     */
    public boolean hasCityAccess(String cityCode, String haId, int dealType) {
        return hasVipForCity(cityCode);
    }

    public boolean hasAnyActiveVip() {
        int vip_status = 0;
        if (vipList != null && vipList.size() > 0) {
            for (int k = 0; k < vipList.size(); k++) {
                vip_status = checkVipNow(vipList.get(k));
                if (vip_status < 0) continue; // ineffective vip
                if (vip_status > 0) return true; // without search count limit
            }
        }
        return false;
    }

    /**
     * Expiry is measured against the current clock, not loadTime. A pay cost of exactly 998元 or an
     * unrestricted city list gives 1. A city-limited entry gives 0 without checking any city.
     */
    public int checkVipNow(VipInfo vi) {
        if (vi == null) return -1; // vip data unavailable
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date now = new Date();
        String currentTime = sdf.format(now);
        if (!isTimeAfter(vi.getmEnd_time(), currentTime)) return -1;
        String usr_type = vi.getmUser_type();
        if (usr_type == null || usr_type.isEmpty() || usr_type.length() <= 0) return -1; // not vip_service user
        if (!usr_type.startsWith("vip")) return -1;

        // vip
        if (Util.isNotEmpty(vi.getmPr_pay_cost())
                && "998元".equals(vi.getmPr_pay_cost())) {
            return 1;
        }
        String cities = vi.getmCity_code();
        if (cities == null || cities.length() <= 0 || cities.equalsIgnoreCase("all")) {
            return 1; // no restrict city
        }
        return 0;
    }

    /**
     * An entry giving 1 grants access outright. One giving 0 grants it only when its mapped type
     * equals houseType, its deal type is 1 for dealType 0 and 2 otherwise, and its HAID equals
     * houseId. Example: vip_c6 maps to 22, so houseType 22 with dealType 0 needs deal type 1.
     */
    public boolean hasVipForHouse(String cityCode, String houseId, String houseType, int dealType) {
        if (vipList != null && vipList.size() > 0) {
            int vip_status = 0;
            String vip_type_mapped;
            for (int k = 0; k < vipList.size(); k++) {
                vip_status = checkCityVip(cityCode, vipList.get(k));
                if (vip_status < 0) continue; // ineffective vip
                if (vip_status > 0) return true; // without search_content count limit
                vip_type_mapped = vipList.get(k).getmUser_type();
                if (vip_type_mapped == null) vip_type_mapped = "";
                vip_type_mapped = mapVipType(vip_type_mapped);
                if (!vip_type_mapped.equalsIgnoreCase(houseType)) continue;
                String vipDealType = vipList.get(k).getmDealType();
                if (vipDealType.equalsIgnoreCase(dealType == 0 ? "1" : "2")) {
                    String vip_hid = vipList.get(k).getmHAID();
                    if (vip_hid != null && vip_hid.length() > 0
                            && vip_hid.equalsIgnoreCase(houseId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * vipList is emptied first, so an empty response leaves no entries. loadTime and the
     * action_get_vip broadcast change only when entries arrive.
     */
    @Override
    public void showMyServices(MyServicesBean bean) {
        if (vipList == null) vipList = new ArrayList<>();
        vipList.clear();

        if (null != bean
                && null != bean.getVipInfoList()
                && bean.getVipInfoList().size() > 0) {

            ArrayList<VipInfo> list = (ArrayList<VipInfo>) bean.getVipInfoList();

            String currentTime = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date now = new Date();
            currentTime = sdf.format(now);

            if (list != null && list.size() > 0) {
                vipList.addAll(list);
                loadTime = currentTime;
            }
            try {
                BroadcastHelper.sendAction("action_get_vip");
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs after the list is filled, so the callback can read vipList; clearing it limits it
        // to one call.
        if(pendingCallback!=null){
            pendingCallback.onComplete();
            pendingCallback=null;
        }
    }

    @Override
    public void showServiceOrders(List<ServiceOrderBean> list) {
    }

    /**
     * Completes a waiting caller on failure too, leaving vipList as it was.
     */
    @Override
    public void showError(String s) {
        if(pendingCallback!=null){
            pendingCallback.onComplete();
            pendingCallback=null;
        }
    }

    public void updateSummary(HaSummaryEntity entity, int mode) {
    }

    /**
     * After an exception the load still runs, and loadVipServices checks login itself.
     */
    public void refreshVip() {
        try {
            getUserInfo();
            if (!this.isLoggedIn()) return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        loadVipServices();
    }

    /**
     * An unloaded list and a load that returned nothing look the same here, so both fetch again.
     */
    public void loadVipIfEmpty() {
        if (vipList == null || vipList.size() == 0) loadVipServices();
    }


    /*
    * 注销
    * */
    public void logout() {
        UserSessionManager.initInstance(appContext);
        currentUser = null;
        if (UserSessionManager.initInstance(appContext).vipList != null) {
            UserSessionManager.initInstance(appContext).vipList.clear();
        }
        PreferenceUtil.putObject(appContext, "sp_userInfo", null);
        // Broadcasts the logout action, sets the relogin flag and deletes all WebView storage.
        appContext.sendBroadcast(new Intent("cn.ixrelia.creprice.action.logout"));
        PreferenceUtil.putBoolean(appContext, "webtrend_need_relogin", true);
        WebStorage.getInstance().deleteAllData();
    }

    /*
     * 更新user info
     * */
    public void setUserInfo(UserInfo mUserInfo) {
        if (mUserInfo == null) {// 注销时，对这些客户端清除极光推送别名
            if (Util.getClientCity() == Constants.client_city.bank
                    || Util.getClientCity() == Constants.client_city.ixrelia
                    || Util.getClientCity() == Constants.client_city.creprice) {
                // Sequence number 0; only these three client builds also cancel all notifications.
                JPushInterface.setAlias(appContext, 0, "");

                NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancelAll();
            }
        } else {
            currentUser = mUserInfo;
            PreferenceUtil.putObject(appContext, "sp_userInfo", mUserInfo);
            // On the bank client the alias is set only for users whose community-bank flag is 1.
            if (Util.getClientCity() == Constants.client_city.bank) {
                // isLoggedIn reloads the user just stored above, so the alias uses the new
                // user's id.
                if (isLoggedIn()) {
                    if (currentUser.getIsCommunityBank() != null) {
                        if ("1".equals(currentUser.getIsCommunityBank())) {
                            JPushInterface.setAlias(appContext, 0, currentUser.getUserId());
                        }
                    }
                }
            } else if (Util.getClientCity() == Constants.client_city.ixrelia
                    || Util.getClientCity() == Constants.client_city.creprice) {
                if (isLoggedIn()) {
                    JPushInterface.setAlias(appContext, 0, currentUser.getUserId());
                }
            }
            // The cache is keyed by the new user's id, for the same reason.
            ACache.init(appContext, getUserInfo().getUserId());
        }

        // Runs on both paths; for a null argument, this is what clears the user in memory and in
        // preferences.
        currentUser = mUserInfo;
        PreferenceUtil.putObject(appContext, "sp_userInfo", mUserInfo);
    }

    /**
     * Groups vip_c types into the house type codes compared in hasVipForHouse: vip_c1 gives 11,
     * vip_c3 gives 22, vip_c2 gives 21. Matching ignores case; any other type gives an empty
     * string.
     */
    public String mapVipType(String vipType) {
        if (vipType.equalsIgnoreCase("vip_c4")
                || vipType.equalsIgnoreCase("vip_c1")
                || vipType.equalsIgnoreCase("vip_c7")) {
            return "11";
        }
        if (vipType.equalsIgnoreCase("vip_c6")
                || vipType.equalsIgnoreCase("vip_c3")
                || vipType.equalsIgnoreCase("vip_c8")) {
            return "22";
        }
        if (vipType.equalsIgnoreCase("vip_c5")
                || vipType.equalsIgnoreCase("vip_c2")
                || vipType.equalsIgnoreCase("vip_c9")) {
            return "21";
        }
        return "";
    }

}
