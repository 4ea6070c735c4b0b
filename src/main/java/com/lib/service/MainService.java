/*
 * Background service that keeps a cached copy of the user's orders in step with login and logout
 * broadcasts, and can refresh stored account details. On each start it initialises the app manager
 * and, only once, registers an inner receiver with ActionTracker. Every broadcast that receiver
 * gets calls refreshOrders, which requests the orders for the chosen city, saves them to local
 * storage and sends "choose.xfd.change". The receiver field is shared between start and destroy,
 * so the same instance is unregistered.
 */
package com.lib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixlezo.broadcast.ActionTracker;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.entity.OrderListInfo;
import com.lib.manager.AppManager;
import com.lib.net.Network;
import com.loopj.android.http.RequestParams;

public class MainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, not only the first; registers for both login and
        // logout actions only once.
        AppManager.getInstance(this).init();
        if (receiver == null) {
            receiver = new XFDBroadCastReceiver();
            ActionTracker.registerActions(receiver, "action_login"
                    , "action_logout");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 刷新用户账户信息
     */
    void refreshAccountInfo(final boolean isCancel) {
        // Sends the stored token to fetch fresh account info; on code 200, with data present and
        // isCancel false, the stored user is replaced by the fetched one.
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("userToken", UserManager.getInstance(this).getUserInfo().getUserToken());
        Network.sendRequestShowError(params, Network.RequestID.account_info, new Network.ResultCallback() {

            @Override
            public void onResult(int code, Object data) {
                if (code == 200) {
                    UserInfo userInfo = (UserInfo) data;
                    if (userInfo == null) {
                        return;
                    }
                    // A cancelled refresh discards the result without touching stored data.
                    if (isCancel) return;
                    UserInfo ui = UserManager.getInstance(MainService.this).getUserInfo();
                    // The token, verification flag, status and password are copied from the stored
                    // user onto the fetched one before clearUser runs, so the saved record keeps
                    // them.
                    userInfo.setUserToken(ui.getUserToken());
                    userInfo.setIsVerified(ui.getIsVerified());
                    userInfo.setStatus(ui.getStatus());
                    userInfo.setPassword(ui.getPassword());
                    UserManager.getInstance(MainService.this).clearUser();
                    UserManager.getInstance(MainService.this).saveUserInfo(userInfo);
                } else {
                    // On any non-200 code the data is treated as ErrorInfo, and its token check
                    // runs against this service.
                    ErrorInfo errInfo = (ErrorInfo) data;
                    if (errInfo != null) {
                        errInfo.checkToken(MainService.this);
                    }
                }
            }

        });
    }

    public class XFDBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshOrders();
        }
    }


    void refreshOrders() {
        // Without a login no request is sent, but the change broadcast still goes out.
        if (!UserManager.getInstance(this).isLoggedIn()) {
            sendBroadcast(new Intent("choose.xfd.change"));
            return;
        }
        final UserInfo user = UserManager.getInstance(this).getUserInfo();
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("uid", user.getUserId());


        // Without a current city or its code, the method returns silently, with no request and no
        // broadcast.
        if (LocationUtil.currentCity == null || Util.isZeroOrEmpty(LocationUtil.currentCity.getCityCode())) {
            return;
        }

        // no city chosen yet: fall back to the current city
        if (Util.isZeroOrEmpty(LocationUtil.currentCity.getSelectCityCode_choose())) {
            LocationUtil.currentCity.setSelectCityCode_choose(LocationUtil.currentCity.getCityCode());
        }


        final String cityCode = LocationUtil.currentCity.getSelectCityCode_choose();
        Network.sendRequestForHost(params, cityCode, Network.RequestID.getorder, new Network.DataCallback() {
            @Override
            public void onData(Object data) {
                try {
                    OrderListInfo allOrders = (OrderListInfo) data;
                    // Cache key is "xfd-" + user id + chosen city code, e.g. user 42 and city code
                    // 110000 give "xfd-42110000". The city code is the one read when the request
                    // was sent.
                    LocalDataUtil.saveObject(MainService.this, "xfd-" + user.getUserId() + cityCode,
                            allOrders);
                    sendBroadcast(new Intent("choose.xfd.change"));
                } catch (Exception e) {
                    // A failed cast or save is only logged, and no broadcast is sent in that case.
                    e.printStackTrace();
                }
            }
        });
    }


    private XFDBroadCastReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception while unregistering is caught and logged, so onDestroy still returns.
            ActionTracker.unregister(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
