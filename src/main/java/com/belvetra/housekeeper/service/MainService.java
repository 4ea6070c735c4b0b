package com.belvetra.housekeeper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import cn.ixrelia.creprice.MainApplication;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import cn.ixrelia.creprice.basic.entity.EstateListInfo;
import com.lib.entity.NoticeInfo;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.manager.CityManager;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.Data;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * A started service that refreshes account, city and notice data on every start command.
 */
public class MainService extends Service {

    private Data data;
    private MainApplication app;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LC.i("onStartCommand");
        app = (MainApplication) getApplication();
        data = app.getData();
        // City and version info are reloaded on every start command, before any network request.
        CityManager.getInstance(this).loadCityInfo();
        AccountManager.getInstance(this).loadVersionInfo();
        // Logged-in users get a login refresh and an unread count. Otherwise only the
        // fangjiaguanjia client registers a trial account.
        if (AccountManager.getInstance(this).isLogin()) {
            requestLoginData();
            requestYiYiData();
        } else {
            if (Constants.app_client == Constants.client.fangjiaguanjia) {
                requestTryData();
            }
        }
        // The notice request runs whether or not a user is logged in.
        requestAd();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 广告轮播
     */
    private void requestAd() {
        try {
            RequestParams params = new RequestParams();
            params.put("key", Util.getAppKey());
            // Page 1 with pagesize 1 asks for a single notice.
            params.put("client", 7);
            params.put("page", 1);
            params.put("pagesize", 1);
            Network.getData(params, Network.RequestID.notice, new Network.IDataListener() {
                @Override
                public void onAchieved(Object obj) {
                    final NoticeInfo lastInfo = (NoticeInfo) SharedPreferencesUtil.getObj(MainService.this, "notice");
                    final NoticeInfo noticeInfo = (NoticeInfo) obj;
                    // A missing notice or one with empty content clears the cached notice.
                    if (noticeInfo == null || Util.isEmpty(noticeInfo.getContent())) {
                        SharedPreferencesUtil.setObj(MainService.this, "notice", null);
                    } else {
                        // The image is fetched only when the content differs from the cached
                        // content. The content itself is used as the image URL.
                        if (lastInfo == null || !Util.notEmpty(lastInfo.getContent())
                                || !lastInfo.getContent().equals(noticeInfo.getContent())) {
                            getHttpBitmap(noticeInfo.getContent(),
                                    MainService.this, new Network.IDataListener() {
                                        @Override
                                        public void onAchieved(Object obj) {
                                            byte[] bytes = (byte[]) obj;
                                            if (bytes != null) {
                                                noticeInfo.setBytes(bytes);
                                                // The decoded bitmap is used only to log its size.
                                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                                // The cache is written only after image bytes
                                                // arrive. A failed download therefore leaves the old
                                                // notice in place, and the image is fetched again on
                                                // the next start.
                                                SharedPreferencesUtil.setObj(MainService.this, "notice", noticeInfo);
                                                if (bitmap != null) {
                                                    LC.a("height:" + bitmap.getHeight() + "width:" + bitmap.getWidth());
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }

    /**
     * 使用AsyncHttpClient获取图片的字节数据,成功后交给listener
     *
     * @param url
     */
    public static void getHttpBitmap(String url, Context ctx,
                                     final Network.IDataListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 6000 means 6 seconds.
        client.setTimeout(6000);
        LC.n(url, null);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] binaryData) {
                listener.onAchieved(binaryData);
            }

            // Failures are ignored, and the listener is called only on success.
            @Override
            public void onFailure(int i, Header[] headers, byte[] binaryData,
                                  Throwable throwable) {
            }
        });

    }


    private void requestTryData() {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            Network.getData(params, Network.RequestID.autoreg, new Network.IDataListener() {
                @Override
                public void onAchieved(Object obj) {
                    dealTryData(obj);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    protected void dealTryData(Object obj) {
        try {
            UserInfo userInfo = (UserInfo) obj;
            // Only a status of exactly "success" replaces the current user.
            if (userInfo != null && !Util.isEmpty(userInfo.getStatus())
                    && userInfo.getStatus().equals("success")) {
                // Cached app data is cleared and the stored user is reset to null before the trial
                // user is saved.
                app.clearData();
                AccountManager.getInstance(this).setUserInfo(null);
                AccountManager.getInstance(this).setUserInfo(userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    protected void requestYiYiData() {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            // This requires a stored user. onStartCommand calls it only when isLogin() is true.
            params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
            params.put("pagesize", 1);
            params.put("page", 1);
            // random adds an integer in the range 0..999999 to each request.
            params.put("random", (int) (Math.random() * 1000000));
            Network.getData(params, Network.RequestID.get_feedback, new Network.IDataListener() {
                @Override
                public void onAchieved(Object obj) {
                    EstateListInfo info = (EstateListInfo) obj;
                    if (info != null) {
                        data.setUnread(Util.pareInt(info.getUnread()));
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    private void requestLoginData() {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
            params.put("pwd", AccountManager.getInstance(this).getUserInfo().getPassword());
            params.put("os", "android");
            Network.getData(params, Network.RequestID.login, new Network.IDataListener() {
                @Override
                public void onAchieved(Object obj) {
                    // For lvdi the login result is not stored. Permissions are fetched and merged
                    // instead.
                    if (Constants.app_client == Constants.client.lvdi) {
                        requestPermissionData();
                    } else {
                        AccountManager.getInstance(MainService.this).setUserInfo((UserInfo) obj);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    protected void requestPermissionData() {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
        params.put("pwd", AccountManager.getInstance(this).getUserInfo().getPassword());
        Network.getData(params, Network.RequestID.userpermissions, new Network.IDataListener() {
            @Override
            public void onAchieved(Object obj) {
                UserInfo info = (UserInfo) obj;
                // Flags are merged only if at least one is true, so an all-false reply leaves the
                // stored flags unchanged. The other fields of the stored user are kept.
                if (info != null && (info.isHqzx() || info.isCsgj() || info.isLszd() || info.isZjpg())) {
                    UserInfo uInfo = AccountManager.getInstance(MainService.this).getUserInfo();
                    uInfo.setHqzx(info.isHqzx());
                    uInfo.setCsgj(info.isCsgj());
                    uInfo.setLszd(info.isLszd());
                    uInfo.setZjpg(info.isZjpg());
                    AccountManager.getInstance(MainService.this).setUserInfo(uInfo);
                }
            }
        });

    }


}
