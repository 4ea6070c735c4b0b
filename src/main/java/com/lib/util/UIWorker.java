/*
 * Groups per-screen UI tasks around one Context given at construction: status bar colour, dialogs,
 * WebView settings, resource lookup and starting activities. Dialogs are built on that context, so
 * it needs to be an activity, since a dialog window needs an activity token. The one progress
 * dialog is created lazily and kept: showProgressDialog reuses it, hideProgressDialog dismisses it
 * and showNewProgressDialog replaces it to change its text. Each alert call builds a new
 * AlertDialog and overwrites the stored reference to the previous one.
 */
package com.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class UIWorker {

    private Context mContext = null;
    public View mContentView = null;
    private AlertDialog.Builder mDialogBuilder = null;
    private AlertDialog mAlertDialog = null;
    private ProgressDialog mProgressDialog;

    public UIWorker(Context context) {
        this.mContext = context;
    }


    /**
     * 设置状态栏颜色
     *
     * @param activity   context
     * @param resColorId color access: getCol(@ColorRes int ColorId)
     */
    public void setStatusBarColorId(Activity activity, @ColorRes int resColorId) {
        // Resolves the colour resource to an ARGB int first; an unknown id throws
        // Resources.NotFoundException.
        int color = ContextCompat.getColor(activity, resColorId);
        setStatusBarColorValue(activity, color);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity context
     * @param color    颜色值 ColorInt
     */
    private void setStatusBarColorValue(Activity activity, @ColorInt int color) {
        // Only API 21 and above change the window; on older versions the call has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(color);
            // 让 view 根据系统窗口来调整自己的布局
            ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            // Letting the first child of the content frame fit system windows pads its content
            // below the coloured bar so nothing is drawn under it. Before a layout is set there is
            // no child, and this step is skipped.
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

        }
    }

    /**
     * 生成一个和状态栏大小相同的矩形条
     *
     * @param activity 需要设置的 activity
     * @param color    状态栏颜色值
     * @return 状态栏矩形条
     */
    public View createStatusView(Activity activity, int color) {
        // 获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // If the system has no status_bar_height dimen, getIdentifier returns 0 and this lookup
        // throws.
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        // 绘制一个和状态栏一样高的矩形
        View statusView = new View(activity);
        // The bar is full width and exactly as tall as the status bar in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * 显示默认文本的加载框
     */
    public void showProgressDialog() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // A finishing activity can no longer show a dialog, so the call returns early;
            // showProgressDialog(String) does not make this check.
            if (activity.isFinishing()) {
                return;
            }
        }
        showProgressDialog("加载中...");
    }

    /**
     * 隐藏加载框
     */
    public void hideProgressDialog() {
        // Also dismissed while the activity is finishing, so its window does not outlive it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 退出确认框，确定后结束进程
     */
    public void showExit() {
        // Confirming finishes the activity (when the context is one) and then kills the app's own
        // process; cancelling only closes the dialog.
        new android.support.v7.app.AlertDialog.Builder(mContext).setMessage("是否退出？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            activity.finish();
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 全屏显示
     */
    public void setFullScreen() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // requestWindowFeature must run before the activity sets its content view, or Android
            // throws. With a non-activity context this method does nothing.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 为 WebView 自适应宽度并支持缩放
     *
     * @param webView
     */
    public void adaptWebView(WebView webView) {

        // A wide viewport with overview mode scales the page to fit the screen width, and zoom
        // controls let the user enlarge it. JavaScript is also turned on for the page.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * 为 WebView 自适应宽度
     *
     * @param webView
     */
    public void adaptWebView_Text(WebView webView) {
        WebSettings ws = webView.getSettings();
        // SINGLE_COLUMN reflows the content to the width of the view.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    public void jump2(Intent intent) {
        // When mContext is not an activity, Android requires the intent to carry
        // FLAG_ACTIVITY_NEW_TASK.
        mContext.startActivity(intent);
    }

    /**
     * 获取颜色资源文件值
     *
     * @param colorId colorId
     */
    public int getCol(@ColorRes int colorId) {
        return ContextCompat.getColor(mContext, colorId);
    }

    /**
     * 获取 drawable 资源图片
     */
    public Drawable getDrwab(@DrawableRes int drwableId) {
        return ContextCompat.getDrawable(mContext, drwableId);
    }


    /**
     * @title 显示不可取消的对话框
     */
    public void showAlertDialog(String title, String msg, String posiStr,
                                DialogInterface.OnClickListener posiListener,
                                String negStr,
                                DialogInterface.OnClickListener negListener) {
        mDialogBuilder = new AlertDialog.Builder(mContext);

        mDialogBuilder.setMessage(msg);
        mDialogBuilder.setTitle(title);

        mDialogBuilder.setPositiveButton(posiStr, posiListener);
        mDialogBuilder.setNegativeButton(negStr, negListener);
        mAlertDialog = mDialogBuilder.create();
        // Back presses and outside touches are ignored, so only the two buttons close it.
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    public void showAlert(String tip, String content, String pto, String nto, DialogInterface.OnClickListener listener) {
        // Passes null for the negative listener, so that button only dismisses the dialog.
        showAlert(tip, content, pto, nto, listener, null);
    }


    /**
     * 加载框
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        // The message is set only when the dialog is first created, so a later call with other
        // text still shows the old text; showNewProgressDialog is the way to change it. A dialog
        // that is already showing is left as it is.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(msg);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * @descr 更换文本
     */
    public void showNewProgressDialog(String msg) {
        // Dropping the reference forces a new dialog with msg. Any previous dialog is hidden
        // first, because hideProgressDialog only reaches the new one.
        hideProgressDialog();
        mProgressDialog = null;
        showProgressDialog(msg);
    }

    /**
     * @param tip           标题
     * @param content       内容
     * @param pto           肯定语
     * @param nto           否定语
     * @param listener
     * @param dismissLister
     */
    public void showAlert(String tip, String content, String pto, String nto, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener dismissLister) {
        mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setMessage(content);
        mDialogBuilder.setTitle(tip);
        // dismissLister runs only for the negative button. The dialog is cancelable, so back or an
        // outside touch closes it without calling either listener.
        mDialogBuilder.setPositiveButton(pto, listener).setNegativeButton(nto,
                dismissLister);
        mAlertDialog = mDialogBuilder.create();
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();

    }

    public void showAlert(String msg, DialogInterface.OnClickListener listener) {
        // Uses a fixed title and fixed button labels, and the negative button only closes the
        // dialog.
        showAlert("提示", msg, "确定", "取消",listener );
    }
}
