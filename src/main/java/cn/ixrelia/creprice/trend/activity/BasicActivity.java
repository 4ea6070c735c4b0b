/*
 * Base activity for shared screen setup. On create it registers itself with the application,
 * builds a MessageHandler that calls back into handleMessage, wires the optional back button and
 * pull-to-refresh colors, and reopens the launch screen when global state is lost. It also opens
 * other activities with a fade transition, checks and requests a fixed permission set, and
 * forwards pause/resume and start/stop to page statistics and foreground tracking.
 */
package cn.ixrelia.creprice.trend.activity;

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

import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.state.AppState;
import cn.ixrelia.creprice.basic.util.Constants;
import cn.ixrelia.creprice.basic.util.ForegroundTracker;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.trend.R;
import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import cn.ixrelia.creprice.basic.util.MessageHandler;

/**
 * 顶部的导航栏Activity
 */
public class BasicActivity extends AppCompatActivity
        implements View.OnClickListener, MessageHandler.MessageListener {

    /**
     * Set in onCreate from the Application, which must be an AppResourceHolder or the cast throws.
     */
    public AppResourceHolder trendApp;
    public LinearLayout backLayout;
    /**
     * Null before onCreate and again after onDestroy, so getHandler can return null.
     */
    public MessageHandler handler = null;
    public String[] permissions;
    /**
     * BaseView初始化的界面中的刷新使用
     */
    public SwipeRefreshLayout refreshLayout;

    public void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void openActivityWithInfo(Class<?> pClass, BasicInfo info) {
        Intent intent = new Intent();
        // The "info" key is the one the router injector reads back into defaultInfo.
        intent.putExtra("info", info);
        intent.setClass(this, pClass);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {

    }

    protected boolean hasPermissions(String[] permissions, Context context) {
        // An empty array counts as all granted. The loop stops at the first permission not
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void ensurePermissions() {
        // The field is overwritten on each call, so the request asks for exactly the set just
        // checked.
        permissions = Constants.locationStoragePermissions;
        if (!hasPermissions(permissions, this))
            requestRequiredPermissions();
    }

    private void requestRequiredPermissions() {
        // Runtime permission requests exist only from API 23; on older versions nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 888);//自定义的code
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trendApp = ((AppResourceHolder) getApplication());
        this.handler = new MessageHandler(this);

        // 向应用程序集合中添加Activity的引用信息
        trendApp.addActivity(BasicActivity.this);

        // These lookups run inside this base onCreate. If no layout with these ids is set yet,
        // they return null and the setup is skipped.
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        if (backLayout != null) {
            backLayout.setOnClickListener(this);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_center);
        if (refreshLayout != null) {
            // Spinner colors follow the current client, with blue for any client not listed.
            if (Constants.currentClient == Constants.client.lvdi)
                refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, R.color.background, android.R.color.holo_green_light, R.color.background);
            else if (Constants.currentClient == Constants.client.jinzheng)
                refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, R.color.background, android.R.color.holo_red_light, R.color.background);
            else
                refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, R.color.background, android.R.color.holo_blue_light, R.color.background);
        }
        try {
            // 应用状态丢失时重新从启动页进入
            if (AppState.sharedState == null) {
                // The splash screen is matched by class name in toString, so it never relaunches
                // itself.
                if (!this.toString().contains("SplashActivity")) {
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    // The try keeps a null launch intent or a failed start from crashing onCreate.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // 从应用程序集合中删除当前Activity的引用信息
        trendApp.removeActivity(BasicActivity.this);

        if (handler != null) {
            // All pending callbacks and messages are removed before the handler is dropped, so
            // none runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onDestroy();
    }

    public int roundToInt(double a) {
        // Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2. The long result is then cast
        // to int.
        return (int) Math.round(a);
    }

    public MessageHandler getHandler() {
        return this.handler;
    }

    @Override
    public void handleMessage(Message message) {
    }

    public void showToast(String text) {
        PageStatistics.showToast(this, text);
    }

    /**
     * 绑定Activity的生命周期
     */
    @Override
    protected void onPause() {
        // Each lifecycle hook calls super first and then reports to PageStatistics or
        // ForegroundTracker.
        super.onPause();
        PageStatistics.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onPageResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ForegroundTracker.activityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ForegroundTracker.activityStopped(this);
    }

}
