/*
 * Shows the user's personal page: a list of rows, each routed through onClick to another screen.
 * Rows that need a signed-in user send the user to LoginActivity for a result, and
 * onActivityResult opens the target screen when the matching result code comes back. A share popup
 * sends, by row position, to Weibo through initViews or to WeChat friends or timeline, and Weibo
 * results come back through onNewIntent into onResponse. checkForUpdate compares the stored build
 * with the installed version code and asks for storage permission first. After the user agrees it
 * binds DownloadWcsApkService, whose binder drives the progress bar through progressHandler and
 * reports the end through downloadServiceListener.
 */
package cn.ixrelia.creprice.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.MenuActivity;
import cn.ixrelia.creprice.navigation.NearbyListNavigationActivity;
import cn.ixrelia.creprice.radar.NearbyListRadarActivity;
import cn.ixrelia.creprice.service.DownloadWcsApkService;
import cn.ixrelia.creprice.service.ProgressCallback;
import cn.ixrelia.creprice.basic.view.SaundProgressBar;

import com.ixlezo.entity.ACache;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.VersionInfo;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.valrolio.popup.GridPopupWindow;
import com.lanlavio.activity.UploadedActivity;
import com.seltarel.UserManager;
import com.lib.util.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人主页
 */
public class MeActivity extends MenuActivity implements IWeiboHandler.Response {
    private TextView editInfoText;// 编辑资料
    private TextView loginText;// 登录
    private TextView versionText;// 版本
    private RelativeLayout helpLayout;// 帮助
    private RelativeLayout memberLayout;// 获取数据
    private RelativeLayout feedbackLayout; // 建议
    private RelativeLayout bugLayout;// 最近购买
    private RelativeLayout aboutLayout;
    private RelativeLayout photoLayout;// 我的图片
    private RelativeLayout cleanLayout;// 清除缓存
    private RelativeLayout orderLayout;// 订单
    private LinearLayout loginLayout;// 登录
    private RelativeLayout gujiaLayout;// 估值
    private RelativeLayout allLayout; // 最外层的
    private RelativeLayout radarLayout;// 雷达楼盘
    private RelativeLayout recommendLayout;// 应用推荐
    private RelativeLayout navigationLayout;// 导航楼盘
    private LinearLayout codeLayout;// 分享
    /**
     * Created once in onCreate and used by shareToWeChat to check the client and send the request.
     */
    private IWXAPI wxApi;
    /**
     * Built on the first tap of codeLayout and reused afterwards, so its items and listener are
     * set only once.
     */
    private GridPopupWindow shareDialog;
    /**
     * Refreshed on every onResume by scanning installed packages, so installing the app and coming
     * back changes what the valuation row does.
     */
    private boolean housekeeperInstalled;
    private boolean downloadDismissed;
    int downloadProgress;
    /**
     * Only set when the user confirms an update, inside the update dialog; progressHandler writes
     * to it, so progress messages are expected only after that dialog is built.
     */
    private SaundProgressBar progressBar;
    private boolean permissionSettingOpened;
    /**
     * Given to the download service's binder; when the service reports the string "finish", this
     * screen closes unless it is already closing.
     */
    private ProgressCallback downloadServiceListener = new ProgressCallback() {

        @Override
        public void onResult(Object data) {
            if ("finish".equals(data) && !isFinishing()) {
                finish();
            }
        }
    };
    /**
     * The binder posts progress as msg.what, which is read straight into the bar; the bar's max is
     * set to 100, so values are treated as percent, and 40 fills the bar to 40 of 100.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            downloadProgress = msg.what;
            progressBar.setProgress(downloadProgress);
        }
    };
    /**
     * Connects the download service to this screen. On connect the binder gets the finish callback
     * and the progress handler before restartIfIdle runs, so the first progress and result updates
     * already have somewhere to go.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadWcsApkService.DownloadBinder downloadBinder = (DownloadWcsApkService.DownloadBinder) service;
            System.out.println("服务启动!!!");
            System.out.println("服务启动!!!");
            downloadBinder.setCallback(downloadServiceListener);
            downloadBinder.setHandler(progressHandler);
            downloadBinder.restartIfIdle();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Package looked up by isPackageInstalled and launched by the valuation row when it is
     * present.
     */
    private String housekeeperPackage = "com.belvetra.housekeeper";
    private IWeiboShareAPI weiboApi = null;
    /**
     * Sent as the web page link to WeChat and as the whole text of the Weibo post.
     */
    private String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.ixrelia.creprice";
    /**
     * Holds exactly one permission; onRequestPermissionsResult still guards index 1 with a length
     * check.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Binds every menu row to this activity's onClick and prepares the Weibo and WeChat clients.
     * The layout is set before the superclass onCreate runs, and meTab is only touched after that
     * call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me);
        super.onCreate(savedInstanceState);
        MobclickAgent.openActivityDurationTrack(false);
        meTab.setTextColor(getResources().getColor(R.color.menu_p));
        Drawable drawable = getResources().getDrawable(R.drawable.menu_me_p);
        meTab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        loginText = (TextView) findViewById(R.id.tv_login);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
        memberLayout = (RelativeLayout) findViewById(R.id.rl_member);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        bugLayout = (RelativeLayout) findViewById(R.id.rl_bug);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_photo);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);
        gujiaLayout = (RelativeLayout) findViewById(R.id.rl_gujia);
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        radarLayout = (RelativeLayout) findViewById(R.id.rl_radar);
        navigationLayout = (RelativeLayout) findViewById(R.id.rl_navigation);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_yytj);
        cleanLayout = (RelativeLayout) findViewById(R.id.rl_clean);
        editInfoText = (TextView) findViewById(R.id.tx_edit_info);
        versionText = (TextView) findViewById(R.id.tv_version);
        orderLayout = (RelativeLayout) findViewById(R.id.rl_order);

        // The version row may be absent from the layout, so it is filled only when found.
        if (versionText != null) {
            versionText.setText("版本：" + Util.getVersionName(this));
        }
        loginText.setOnClickListener(this);
        editInfoText.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        bugLayout.setOnClickListener(this);
        gujiaLayout.setOnClickListener(this);
        radarLayout.setOnClickListener(this);
        navigationLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);

        findViewById(R.id.rl_news).setOnClickListener(this);
        findViewById(R.id.rl_check_update).setOnClickListener(this);

        weiboApi = WeiboShareSDK.createWeiboAPI(this, Util.getWeiboAppKey());
        weiboApi.registerApp();
        // After a restore, the intent that started this activity may carry a Weibo share result,
        // so it is passed to onResponse here as well as in onNewIntent.
        if (savedInstanceState != null) {
            weiboApi.handleWeiboResponse(getIntent(), this);
        }

        wxApi = WXAPIFactory.createWXAPI(this, Util.getWeChatAppId(), false);
        codeLayout = (LinearLayout) findViewById(R.id.ll_code);
        codeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareDialog == null) {
                    shareDialog = new GridPopupWindow(MeActivity.this, buildShareItems());
                    shareDialog.setColumns(3);
                    shareDialog.setOnItemClickListener(itemClickListener);
                }
                shareDialog.show(allLayout, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Parallel to shareIcons; index i of both makes row i, and itemClickListener relies on this
     * order: 0 Weibo, 1 WeChat friend, 2 WeChat timeline.
     */
    private static String[] shareLabels = new String[]{"微博", "微信好友", "微信朋友圈"};
    private static Integer[] shareIcons = new Integer[]{R.drawable.share_wb, R.drawable.share_wx, R.drawable.share_pyq};

    /**
     * Turns the two parallel arrays into one map per row with an image and a text key. Both arrays
     * must stay the same length, because the loop runs over shareLabels and indexes shareIcons
     * with the same i.
     */
    private static List<HashMap<String, Object>> buildShareItems() {
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < shareLabels.length; i++) {
            HashMap<String, Object> hashMap = new HashMap<>(2);
            hashMap.put("item_image", shareIcons[i]);
            hashMap.put("item_text", shareLabels[i]);
            list.add(hashMap);
        }
        return list;
    }

    /**
     * Handles a tap in the share popup. Without a network it only shows a toast and leaves the
     * popup open; otherwise it shares by position and then closes the popup.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!Util.isNetworkAvailable(MeActivity.this)) {
                ToastUtil.show(R.string.no_active_network);
                return;
            }
            // Positions outside 0 to 2 share nothing but still close the popup.
            switch (position) {
                case 0:
                    initViews();
                    break;
                case 1:
                    shareToWeChat(false);
                    break;
                case 2:
                    shareToWeChat(true);
                    break;
            }
            if (shareDialog != null) {
                shareDialog.dismissMenu();
            }
        }
    };

    /**
     * Called by the Weibo SDK from handleWeiboResponse with the share outcome; only OK, cancel and
     * fail show a toast, and any other code is ignored.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }


    /**
     * Weibo hands its share result back to this activity as a new intent, which is passed on to
     * onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboApi.handleWeiboResponse(intent, this);
    }

    /**
     * Passes every click to the superclass first, then routes by view id. Rows that need a
     * signed-in user either open their screen directly or start LoginActivity with a "from" extra
     * and a request code that onActivityResult checks.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_login:
            case R.id.tv_login:
            case R.id.tx_edit_info:
                // The login text, login area and edit link share one case: a signed-in user goes
                // to the profile screen, anyone else goes to login.
                if (UserManager.getInstance(this).isLoggedIn()) {
                    openActivity(UserInfoActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_about:
                openActivity(AboutActivity.class);
                break;
            // 我的图片
            case R.id.rl_photo:
                // Request code 13 pairs with result code 1313 in onActivityResult; return leaves
                // onClick at once, the same as break here.
                if (!UserManager.getInstance(this).isLoggedIn()) {
                    Intent it = new Intent(this, LoginActivity.class);
                    it.putExtra("from", "MyPhotoActivity");
                    startActivityForResult(it, 13);
                    return;
                } else {
                    openActivity(UploadedActivity.class);
                    break;
                }
            // 帮助
            case R.id.rl_help:
                openActivity(HelpActivity.class);
                break;
            // 雷达楼盘
            case R.id.rl_radar:
                // Both nearby lists are started with an empty BasicInfo.
                startActivityWithInfo(NearbyListRadarActivity.class, new BasicInfo());
                break;
            // 导航楼盘
            case R.id.rl_navigation:
                startActivityWithInfo(NearbyListNavigationActivity.class, new BasicInfo());
                break;
            // 应用推荐
            case R.id.rl_yytj:
                openActivity(RecommendActivity.class);
                break;
            // 获取数据
            case R.id.rl_member:
                // When signed in, the data purchase screen starts with request code 1031, which
                // onActivityResult does not handle. When signed out, login starts with code 15.
                if (!UserManager.getInstance(this).isLoggedIn()) {
                    Intent it = new Intent(this, LoginActivity.class);
                    it.putExtra("from", "BuyDataActivity");
                    startActivityForResult(it, 15);
                    return;
                } else {
                    startActivityForResult(new Intent(this, BuyDataActivity.class), 1031);
                    break;
                }
            // 建议
            case R.id.rl_feedback:
                openActivity(FeedbackActivity.class);
                break;
            // 最近购买
            case R.id.rl_bug:
                if (!UserManager.getInstance(this).isLoggedIn()) {
                    Intent it = new Intent(this, LoginActivity.class);
                    it.putExtra("from", "BuyHistoryActivity");
                    startActivityForResult(it, 14);
                    return;
                } else {
                    openActivity(BuyHistoryActivity.class);
                    break;
                }
            // Uses the installed flag from the last onResume: if set, the package's launch intent
            // is started; if not, and a network is present, a dialog offers a download page in the
            // browser.
            case R.id.rl_gujia:
                if (housekeeperInstalled) {
                    startActivity(getPackageManager().getLaunchIntentForPackage(this.housekeeperPackage));
                } else {
                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您未安装房地产估价客户端，前去下载");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Uri uri = Uri.parse("http://www.app-download.example/ad/house_manager/index.html");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            // 新闻头条
            case R.id.rl_news:
                openActivity(NewsListActivity.class);
                break;
            // 我的订单
            case R.id.rl_order:
                if (UserManager.getInstance(this).isLoggedIn()) {
                    openActivity(OrderListActivity.class);
                } else {
                    Intent it = new Intent(this, LoginActivity.class);
                    it.putExtra("from", "OrderListActivity");
                    startActivityForResult(it, 16);
                }
                break;
            // Empties the shared ACache and reports success right away.
            case R.id.rl_clean:
                ACache.cache.clear();
                ToastUtil.show("清除成功");
                break;
            case R.id.rl_check_update:
                checkForUpdate();
                break;
        }
    }

    /**
     * Login screens return a result code made of the request code written twice, 13 with 1313 up
     * to 16 with 1616, and only that pair opens the target screen. A cancelled login or any other
     * pair does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == 1313) {
            openActivity(MyPhotoActivity.class);
        } else if (requestCode == 14 && resultCode == 1414) {
            openActivity(BuyHistoryActivity.class);
        } else if (requestCode == 15 && resultCode == 1515) {
            openActivity(BuyDataActivity.class);
        } else if (requestCode == 16 && resultCode == 1616) {
            openActivity(OrderListActivity.class);
        }
    }

    /**
     * Shares the app's web page link with title, description and app icon thumbnail. checked true
     * posts to the timeline and false to a single chat. Without the WeChat client it only shows a
     * toast; after sending, this activity finishes.
     */
    protected void shareToWeChat(boolean checked) {
        if (!this.wxApi.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }

        Util.sampleCount = 3;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "中国房价行情";
        msg.description = "中国房价行情平台是由中国房地产业协会领导和组织，权威发布全国各城市、城市各区域和各楼盘小区的房价和租金实况、预报以及供求信息，用户可以通过互联网网站和移动客户端使用。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.application_icon);
        msg.thumbData = Util.bitmapToBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = checked ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        this.wxApi.sendReq(req);
        finish();
    }

    /**
     * 构造微信分享事务id
     */
    private String buildTransactionId(String type) {
        // A null type gives just the millisecond count; otherwise the type is put in front of it,
        // so ids made in different milliseconds differ.
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    /**
     * 分享到微博
     */
    protected void initViews() {
        // 检查微博客户端是否支持分享API，不支持时给出提示
        if (weiboApi.isWeiboAppSupportAPI()) {
            // A supported API value of 10351 or more takes the text plus image message; anything
            // lower sends text only. If the Weibo client does not support the API, only a hint
            // toast is shown.
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                sendMultiMessageToWeibo();
            } else {
                sendTextToWeibo();
            }
        } else {
            Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends only the share link as text, for Weibo clients below the multi-message threshold; the
     * transaction is the current time in milliseconds.
     */
    private void sendTextToWeibo() {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = createTextObject();

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        weiboApi.sendRequest(this, request);

    }

    /**
     * The Weibo text is the share link alone.
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = shareUrl;
        return textObject;
    }

    /**
     * Decodes the app icon fresh on each call and wraps it for a Weibo image message.
     */
    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.application_icon);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Sends the link text together with the app icon image in one request, which opens the Weibo
     * share screen.
     */
    private void sendMultiMessageToWeibo() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = createTextObject();
        // 分享图片
        weiboMessage.imageObject = createImageObject();

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(this, request);
    }

    /**
     * Check if the specified package has been installed
     * 查询手机内是否安装指定包名的软件
     *
     * @param packageName
     * @return boolean
     */
    private boolean isPackageInstalled(String packageName) {
        // Any failure while listing packages is printed and reported as not installed.
        try {
            PackageManager packageManager = getPackageManager();

            // Copies the name of every installed package into a list and then looks for a match; a
            // null list from the package manager gives false.
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            List<String> pName = new ArrayList<>();
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    pName.add(pn);
                }
            }
            return pName.contains(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ends the analytics page started in onResume, so each start has a matching end.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的主页");
    }

    /**
     * Sets the login label and checks the valuation app each time the screen comes back, so
     * changes made elsewhere appear here. Any exception is printed and the rest of the refresh is
     * skipped.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            MobclickAgent.onPageStart("我的主页");
            // The label is the first non-empty value of real name, nickname, phone, email and user
            // id. A user with no real name or nickname but a phone number is shown by phone, and
            // the user id is used even when empty.
            if (UserManager.getInstance(this).isLoggedIn()) {
                String logInfo = UserManager.getInstance(this).getUser().getRealName();
                if (Util.isEmpty(logInfo)) {
                    logInfo = UserManager.getInstance(this).getUser().getNickName();
                    if (Util.isEmpty(logInfo)) {
                        logInfo = UserManager.getInstance(this).getUser().getPhone();
                        if (Util.isEmpty(logInfo)) {
                            logInfo = UserManager.getInstance(this).getUser().getEmail();
                            if (Util.isEmpty(logInfo)) {
                                logInfo = UserManager.getInstance(this).getUser().getUserId();
                            }
                        }
                    }
                }
                loginText.setText(logInfo);
                editInfoText.setVisibility(View.VISIBLE);
            } else {
                loginText.setText("点击登录");
                editInfoText.setVisibility(View.GONE);
            }
            housekeeperInstalled = isPackageInstalled(housekeeperPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows "already up to date" when no build is stored or the stored build is not greater than
     * the installed version code. With a stored build "25" and an installed code of 24, the update
     * path runs. A build that is not a number throws, and the catch handles it.
     */
    private void checkForUpdate() {
        try {
            final VersionInfo versionInfo = LocalDataUtil.getVersionInfo(this);
            String currentBuild = versionInfo.getBuild();
            if (!Util.isNotEmpty(currentBuild) || Integer.valueOf(currentBuild) <= Util.getVersionCode(this)) {
                ToastUtil.show("当前已是最新版");
            } else {
                // Without storage permission it asks first and stops; a grant in
                // onRequestPermissionsResult calls this method again.
                if (!hasPermissions(storagePermissions, this)) {
                    requestStoragePermission();
                    return;
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog only closes through its update or cancel buttons.
                dialog.setCancelable(false);
                View payview = LayoutInflater.from(this).inflate(R.layout.view_update_check, null);
                dialog.setView(payview);
                TextView msgView = (TextView) payview.findViewById(R.id.tv_msg);
                TextView cancelView = (TextView) payview.findViewById(R.id.tv_cancel);
                final TextView updateView = (TextView) payview.findViewById(R.id.tv_update);

                msgView.setText(versionInfo.message);
                // Created before the listeners so the update and cancel handlers can close it.
                final AlertDialog updateDialog = dialog.create();
                updateView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If the permission was taken away after the check above, the user is sent
                        // to settings, but the flow still goes on to show the download dialog.
                        if (!hasPermissions(storagePermissions, MeActivity.this)) {
                            ToastUtil.show("请授予读写SD卡的权限");
                            showPermissionSettingsDialog();
                        }
                        updateDialog.dismiss();
                        // The version URL is kept in Util.newVersionUrl so that the browser
                        // button below can open it later.
                        Util.newVersionUrl = versionInfo.getVersionUrl();
                        // Builds a second, non-cancelable dialog holding the progress bar,
                        // starting at 0 out of 100.
                        final AlertDialog.Builder dialog = new AlertDialog.Builder(MeActivity.this);
                        View payView = LayoutInflater.from(MeActivity.this).inflate(R.layout.view_update, null);
                        TextView goView = (TextView) payView.findViewById(R.id.tv_go_view);
                        progressBar = (SaundProgressBar) payView.findViewById(R.id.regularprogressbar);
                        TextView backGroundView = (TextView) payView.findViewById(R.id.tv_back_down);
                        progressBar.setMax(100);
                        Drawable drawableAnt = getResources().getDrawable(R.drawable.download_text_bubble);
                        // The bubble is widened by 10 dp and heightened by 9 dp beyond its natural
                        // size, converted to pixels for this screen.
                        drawableAnt.setBounds(new Rect(0, 0, drawableAnt.getIntrinsicWidth() + Util.dip2px(MeActivity.this, 10.0F), drawableAnt.getIntrinsicHeight() + Util.dip2px(MeActivity.this, 9.0F)));
                        progressBar.setProgressIndicator(drawableAnt);
                        progressBar.setProgress(0);
                        progressBar.setTextColor(getResources().getColor(R.color.blue_progress));
                        progressBar.setVisibility(View.VISIBLE);
                        downloadDismissed = false;
                        dialog.setView(payView);
                        dialog.setCancelable(false);
                        final AlertDialog mainDialog = dialog.create();
                        mainDialog.show();
                        // The service is bound only when this code runs in the process named after
                        // the package. getRunningProcessName returns null when no match is found,
                        // and equals then fails, so nothing is bound.
                        if (getApplicationInfo().packageName.equals(getRunningProcessName(getApplicationContext()))) {
                            try {
                                Intent intent = new Intent(MeActivity.this, DownloadWcsApkService.class);
                                // BIND_AUTO_CREATE creates the service if needed, and
                                // serviceConnection then attaches the progress handler and finish
                                // callback.
                                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Sends the download to the background: the dialog closes and the service
                        // is told to show its progress as a notification.
                        backGroundView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                downloadDismissed = true;
                                mainDialog.dismiss();
                                DownloadWcsApkService.enableNotification();
                                onUpdateDismissed();
                            }
                        });
                        // Opens the saved new-version link in a browser as an alternative to the
                        // in-app download.
                        goView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadDismissed = true;
                                updateDialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Util.newVersionUrl));
                                startActivity(intent);
                            }
                        });
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                        onUpdateDismissed();
                    }
                });
                updateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onUpdateDismissed();
        }
    }

    private void onUpdateDismissed() {

    }

    /**
     * From Android M on it asks at runtime with request code 888; on older versions it goes
     * straight to the settings dialog.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(storagePermissions, 888);
        } else {
            showPermissionSettingsDialog();
        }
    }

    /**
     * Returns true only when every permission in the array is granted, stopping at the first one
     * that is not; an empty array gives true.
     */
    public boolean hasPermissions(String[] perms, Context context) {
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles only request code 888. A grant reruns checkForUpdate. A denial with no rationale for
     * any permission, as after "don't ask again", sends the user to settings; otherwise it asks
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 888) {
            if (hasPermissions(storagePermissions, this)) {
                checkForUpdate();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean storageRequired01 = shouldShowRequestPermissionRationale(storagePermissions[0]);
                    // With a single permission in the array, this second check is always false.
                    boolean storageRequired02 = storagePermissions.length > 1
                            && shouldShowRequestPermissionRationale(storagePermissions[1]);
                    if (!storageRequired01 && !storageRequired02) {
                        showPermissionSettingsDialog();
                    } else {
                        requestStoragePermission();
                    }
                } else {
                    requestStoragePermission();
                }
            }
        }
    }

    /**
     * Explains the need for permissions. Confirm opens this app's settings page in a new task, and
     * cancel finishes this activity.
     */
    private void showPermissionSettingsDialog() {
        new PermissionRationaleDialog(MeActivity.this).show("提示", "程序运行需要相应的权限," + "请设置程序获得这些权限后,再进行操作", "确定", "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From Gingerbread on it uses the app details settings action with a package URI;
                // Froyo and older use the old settings class with the package name as an extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
                permissionSettingOpened = true;
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Finds this process's name by matching its pid against the running app processes.
     */
    public static String getRunningProcessName(Context context) {
        int myPid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == myPid) {
                return info.processName;
            }
        }
        // Reached when no running process has this pid; checkForUpdate then skips binding.
        return null;
    }
}
