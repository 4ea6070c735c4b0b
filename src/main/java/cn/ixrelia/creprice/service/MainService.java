/*
 * A started, unbound service that refreshes app state each time it receives a start command. It
 * loads the city list, refreshes VIP data, checks for an app update and, if a user is logged in,
 * refreshes the account profile. Update checks read a parsed version list cached in ACache for 30
 * minutes, or fetch and parse the update XML, and save the first entry when it is not older than
 * the installed build. fetchAccountInfo merges the server profile with locally held credentials.
 * An authorizationRequired 401 triggers login with the stored user id and password, and a
 * successful login fetches the account again.
 */
package cn.ixrelia.creprice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;
import cn.ixrelia.creprice.basic.broadcast.CityListLoader;
import com.ixlezo.entity.ACache;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VersionInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.parser.BaseXmlParser;
import cn.ixrelia.creprice.basic.util.DeviceInfo;
import cn.ixrelia.creprice.basic.util.Logger;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.tmp.VersionCheckParser;

import com.seltarel.UserSessionManager;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainService extends Service {

    /**
     * Only the first entry matters, and an empty list does nothing. For example, with an installed
     * version code of 120, a build of "120" or "121" is saved and "119" is not. A non-numeric
     * build throws NumberFormatException to the caller.
     */
    void checkVersion(ArrayList<VersionInfo> info) {// 版本号
        if (info.size() > 0) {
            VersionInfo item = info.get(0);
            int version = Integer.valueOf(item.build);
            if (version >= Util.getVersionCode(this)) {
                PreferenceUtil.saveVersionInfo(this, item);
            }
        }
    }

    public void checkUpdate() {
        try {
            // A cached list, which expires after 30 minutes, skips the network request entirely. A
            // cache miss is logged and falls through to a fetch.
            if (ACache.cache != null ) {
                ArrayList<VersionInfo> items = (ArrayList<VersionInfo>) ACache.cache .getAsObject("http://updates.example:8081/update/zgfj_android.xml");
                if (items != null) {
                    checkVersion(items);
                    return;
                } else {
                    Logger.logNetwork("http://updates.example:8081/update/zgfj_android.xml");
                }
            }

            OkHttpRequest okHttpRequest = new OkHttpRequest("http://updates.example:8081/update/zgfj_android.xml",new HashMap<>(),0);
            NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {
                @Override
                public void onError(int statusCode, String errMsg) {

                }

                @Override
                public void onResponse(int statusCode, String content) {
                    // Non-200 responses and errors are ignored, so nothing is saved and the old
                    // version info remains.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        VersionCheckParser parser = new VersionCheckParser();
                        parser.startParser(content, new BaseXmlParser.ParserListener<VersionInfo>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish(ArrayList<VersionInfo> items) {
                                try {
                                    if (ACache.cache!=null)
                                        ACache.cache.put("http://updates.example:8081/update/zgfj_android.xml", items, 30 * 60);
                                    checkVersion(items);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CityListLoader.getInstance(this).loadCityList();
        UserSessionManager.getInstance(this).refreshVip();
        checkUpdate();
        // Both fetches require a non-null user info, which a logged-in session provides.
        if (UserSessionManager.getInstance(this).isLoggedIn()) {// 已经登录，刷新用户信息
            if (Util.isEmpty(UserSessionManager.getInstance(this).getUserInfo().getPassword())) {
                // With save true, a successful response is parsed and dropped. This extra request
                // only has an effect through its error branch, a 401 that leads to login. The
                // normal refresh below still runs.
                fetchAccountInfo(true);
            }
            fetchAccountInfo(false);
        }
        // Returns the default start mode. The service only does one-shot work per start command.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. Clients interact with this service only by starting it.
        return null;
    }


    private void login() {

        try {
            // Captured before the request so the callback can copy the locally held password into
            // the returned profile.
            final UserInfo userInfo = UserSessionManager.getInstance(this).getUserInfo();
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("uid", userInfo.getUserId());
            params.put("pwd", userInfo.getPassword());
            params.put("deviceId", DeviceInfo.getDeviceId(getApplicationContext()));
            params.put("deviceName", DeviceInfo.getDeviceName(getApplicationContext()));
            String url = Network.getUrl(Network.RequestID.user_login);
            OkHttpRequest okHttpRequest = new OkHttpRequest(url,params,0);
            NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {
                @Override
                public void onError(int statusCode, String errMsg) {
                }

                @Override
                public void onResponse(int statusCode, String content) {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        UserInfo info = (UserInfo) ApiResponseParser.parseUserInfo(content);
                        if (info != null) {
                            if (info.getStatus() != null) {
                                // Only a case-insensitive "OK" status counts as a successful
                                // login. Any other status leaves the session unchanged.
                                if ("OK".equalsIgnoreCase(info.getStatus())) {// 如果登录成功
                                    info.setPassword(userInfo.getPassword()); // 保存密码
                                    UserSessionManager.getInstance(MainService.this).setUserInfo(info);
                                    BroadcastHelper.sendAction("action_login");
                                    fetchAccountInfo(false);
                                }
                            }
                        }
                    } else {
                        ErrorInfo error = (ErrorInfo) ApiResponseParser.parseErrorResponse(content);
                        if (error != null) {
                            // A 409 "abnormalDevice" error keeps the credentials in preferences.
                            // Every non-200 reply still clears the session and the VIP list below.
                            if (error.getCode() == 409 && "abnormalDevice".equalsIgnoreCase(error.getMessage())) {
                                PreferenceUtil.putString(getApplicationContext(), "uid", userInfo.getUserId());
                                PreferenceUtil.putString(getApplicationContext(), "pwd", userInfo.getPassword());
                            }
                        }// 如果登录失败，清空用户信息
                        UserSessionManager.getInstance(MainService.this).setUserInfo(null);
                        if (UserSessionManager.getInstance(MainService.this).vipList != null)
                            UserSessionManager.getInstance(MainService.this).vipList.clear();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With save false, a successful reply replaces the stored profile. With save true, success is
     * ignored and only the 401 path acts.
     */
    void fetchAccountInfo(boolean save) {// 获取用户信息
        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        params.put("userToken", UserSessionManager.getInstance(this).getUserInfo().getUserToken());
        String url = Network.getUrl(Network.RequestID.account_info);
        OkHttpRequest okHttpRequest = new OkHttpRequest(url,params,0);
        NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {
            @Override
            public void onError(int statusCode, String errMsg) {

            }

            @Override
            public void onResponse(int statusCode, String content) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    UserInfo info = (UserInfo) ApiResponseParser.parseUserInfo(content);
                    if (info == null) {
                        return;
                    }
                    if (save) {
                        return;
                    }
                    UserInfo temp = UserSessionManager.getInstance(MainService.this).getUserInfo();
                    // Token, verification flag, status and password are carried over from the
                    // current session, so the new profile keeps them.
                    info.setUserToken(temp.getUserToken());
                    info.setIsVerified(temp.getIsVerified());
                    info.setStatus(temp.getStatus());
                    info.setPassword(temp.getPassword());
                    // VIP data is refreshed before the merged profile is stored. VIP services are
                    // then requested through the no-argument getInstance, which relies on the
                    // instance already created with this context.
                    UserSessionManager.getInstance(MainService.this).refreshVip();
                    UserSessionManager.getInstance(MainService.this).setUserInfo(info);
                    UserSessionManager.getInstance().requestVipServices(new UserSessionManager.VipCallback() {
                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    ErrorInfo error = (ErrorInfo) ApiResponseParser.parseErrorResponse(content);
                    if (error != null) {
                        // Only a 401 with message "authorizationRequired" triggers login. Other
                        // errors are ignored.
                        if (error.getCode() == 401 && "authorizationRequired".equalsIgnoreCase(error.getMessage())) {
                            login();
                        }
                    }
                }
            }
        });
    }
}
