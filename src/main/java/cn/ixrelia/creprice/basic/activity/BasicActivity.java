/*
 * Base activity that other screens extend. On creation it registers itself with the application
 * object and builds a MessageHandler bound to itself. If LocationHelper has no client and the
 * current activity is not the splash screen, it relaunches the app's launch screen. Lifecycle
 * callbacks are paired with PageStatistics (resume and pause) and ActivityHelper (start and stop),
 * and onDestroy undoes the registration. Helpers start another activity with a fade, optionally
 * passing a BasicInfo extra, and checkPermissions requests the Constants permission set when any
 * of it is denied.
 */
package cn.ixrelia.creprice.basic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.ActivityHelper;
import cn.ixrelia.creprice.basic.util.Constants;
import cn.ixrelia.creprice.basic.util.MessageHandler;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;

import com.lib.hardware.DialogHelper;

public class BasicActivity extends AppCompatActivity implements View.OnClickListener, MessageHandler.MessageListener {
    public LinearLayout rootLayout;
    public AppResourceHolder app;
    public String[] permissions;
    public MessageHandler permissionHelper = null;
    public DialogHelper requestHelper = new DialogHelper(this);
    /**
     * 下拉刷新控件
     */
    public SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be an AppResourceHolder or this cast throws; onDestroy
        // removes this same activity from its list, so the two calls stay paired.
        app = (AppResourceHolder) this.getApplication();
        app.addActivity(this);

        permissionHelper = new MessageHandler(this);

        // Only layouts holding a LinearLayout with id background get taps routed to onClick;
        // without one, rootLayout stays null and the wiring below is skipped.
        rootLayout = (LinearLayout) this.findViewById(R.id.background);
        if (null != rootLayout) {
            rootLayout.setOnClickListener(this);
        }
        try {
            // With Object's toString the string starts with the class name, so the check below
            // matches on the activity's class name.
            String cls = this.toString();
            // 进程被回收后重新从启动页进入
            if (LocationHelper.locationClient == null && -1 == cls.indexOf("SplashActivity")) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                // CLEAR_TOP brings the app back to its launch activity, finishing any activities
                // above it if it is already in the task.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        app.removeActivity(this);
        if (null != permissionHelper) {
            // Drops queued messages and callbacks so none reach this activity after it is
            // destroyed.
            permissionHelper.removeCallbacksAndMessages(null);
            permissionHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 打开另一个页面
     */
    public void openActivity(Class<?> cls) {
        startActivityWithFade(cls);
    }

    /**
     * 重新定位
     */
    public void refreshLocation() {
        LocationHelper.getInstance(getApplicationContext()).startLocation();
    }

    /**
     * 动画跳转activity
     *
     * @param cls 跳转类
     */
    public void startActivityWithFade(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        this.startActivity(intent);
        // Must follow startActivity directly so the fade replaces the default transition for this
        // launch.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onResume(this);
    }

    public void checkPermissions() {
        // Kept in the field because requestRuntimePermissions reads the same set.
        permissions = Constants.locationStoragePermissions;
        if (!hasPermissions(permissions, this)) {
            requestRuntimePermissions();
        }
    }

    private void requestRuntimePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API level M nothing is requested or marked; results for request code 888
            // arrive in onRequestPermissionsResult, which this class does not override.
            requestPermissions(permissions, 888);
            // MainTabActivity.needsPermissionSettings reads these marks.
            for (String permission : permissions) {
                // Each mark is stored under "asked_" followed by the permission name and is
                // written when the request is made, not when the user answers.
                PreferenceUtil.putBoolean(this, "asked_" + permission, true);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHelper.prepareActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityHelper.releaseActivity(this);
    }

    /**
     * 动画跳转 activity，并传参
     *
     * @param cls  跳转类
     * @param info 参数实体类
     */
    public void startActivityWithInfo(Class<?> cls, BasicInfo info) {
        Intent intent = new Intent();
        // The receiving activity reads the object under the key "info".
        intent.putExtra("info", info);
        intent.setClass(this, cls);
        this.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public boolean hasPermissions(String[] permissions, Context context) {
        for (String permission : permissions) {
            // Stops at the first denied permission; an empty array counts as all granted.
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, permission)) return false;
        }
        return true;
    }
    public void showToast(String content) {
        // Passes the text to PageStatistics as an event; nothing is shown on screen here.
        PageStatistics.onEvent(this, content);
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
