/*
 * Wraps common UI chores around one Context: status-bar colouring, a status-bar-height filler
 * view, a progress dialog, non-cancelable alert dialogs, an exit prompt, fullscreen mode, WebView
 * settings and resource lookups. A single ProgressDialog is created lazily and reused by the show
 * and hide calls, and the last AlertDialog and its builder are kept in fields. dettach hides the
 * progress dialog and clears the context reference.
 */
package cn.ixrelia.creprice.activity;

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
import android.widget.TextView;

public class UIWorker {
    /**
     * Created on first use and then reused, so its message is fixed when it is created.
     */
    private ProgressDialog mProgressDialog;
    private Context mContext = null;

    public View mContentView = null;
    private AlertDialog.Builder mDialogBuilder = null;
    private AlertDialog mAlertDialog = null;

    public UIWorker(Context context){
        mContext = context;
    }

    /**
     * Resolves the colour resource to an ARGB value before applying it.
     */
    public void setStatusBarColorId(Activity activity,@ColorRes int resId){
        int clo = ContextCompat.getColor(activity,resId);
        setStatusBarColorValue(activity,clo);
    }

    private void setStatusBarColorValue(Activity activity,@ColorInt int clo){
        // On Lollipop and later, the translucent flag is cleared and system-bar background drawing
        // is enabled, which setStatusBarColor needs to take effect. Older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(clo);

            // This local shadows the field of the same name, so the field is left unchanged.
            // Marking the first content child as fitting system windows pads it below the status
            // bar.
            View mContentView = ((ViewGroup)activity.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
            if (mContentView != null){
                ViewCompat.setFitsSystemWindows(mContentView,true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //now onle for KITKAT
        }
    }

    /**
     * Reads the platform "status_bar_height" dimension by name and returns a full-width view of
     * that height in the given colour. The view is not attached to anything, and its LinearLayout
     * params suit a LinearLayout parent.
     */
    public View createStatusView(Activity activity,int color){
        //获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen","android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        //绘制一个和状态栏一样高的矩形
        View statusView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(layoutParams);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * Shows the dialog with the default loading message.
     */
    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Hides the progress dialog and drops the context reference.
     */
    public void dettach(){
        hideProgressDialog();
        this.mContext = null;
    }

    /**
     * Confirming finishes the activity, when the context is one, and then kills the whole process;
     * the negative button has no listener and only dismisses the dialog.
     */
    public void showExit(){
        new AlertDialog.Builder(mContext).setMessage("是否退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mContext instanceof Activity){
                    Activity mActivity = (Activity) mContext;
                    mActivity.finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Android requires requestWindowFeature to run before setContentView, otherwise it throws, so
     * this must be called early in onCreate.
     */
    public void setFullScreen(){
        if (mContext instanceof Activity){
            Activity mActivity = (Activity) mContext;
            mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Enables zoom controls, wide viewport, JavaScript and overview mode, so wide pages open
     * zoomed out to fit the screen width.
     */
    public void adaptWebView(WebView web){
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Makes the WebView lay text out in a single column.
     */
    public void adaptWebView_Text(WebView web){
        WebSettings wsSettings = web.getSettings();
        wsSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    public void jump2(Intent it){
        mContext.startActivity(it);
    }

    public int getCol(@ColorRes int resId){
        return ContextCompat.getColor(mContext, resId);
    }

    public Drawable getDrwab(@DrawableRes int resId){
        return ContextCompat.getDrawable(mContext, resId);
    }

    /**
     * The dialog is non-cancelable, so only its two buttons can dismiss it, not the back key or an
     * outside touch.
     */
    public void showAlertDialog(String title,String msg,String BtnStr
            ,DialogInterface.OnClickListener pBtnClick,String nBtnStr,
                                 DialogInterface.OnClickListener nBtnClick){
        mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setMessage(msg);
        mDialogBuilder.setTitle(title);
        mDialogBuilder.setPositiveButton(BtnStr,pBtnClick);
        mDialogBuilder.setNegativeButton(nBtnStr,nBtnClick);

        mAlertDialog = mDialogBuilder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    public void showAlert(String tip,String msg,String posStr,String negStr,DialogInterface.OnClickListener listener) {
        showAlert(tip, msg, posStr, negStr, listener, null);
    }

    /**
     * msg is applied only when the dialog is first built. For example, showProgressDialog("A"),
     * then hide, then showProgressDialog("B") still shows "A"; showNewProgressDialog rebuilds the
     * dialog instead.
     */
    public void showProgressDialog(String msg) {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(msg);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void showNewProgressDialog(String msg) {
        // Dismisses and forgets the current dialog so the next call builds one with msg.
        hideProgressDialog();
        mProgressDialog = null;
        showProgressDialog(msg);
    }

    /**
     * Same non-cancelable setup as showAlertDialog, with the title taken from tip.
     */
    public void showAlert(String tip,String msg,String posStr,String negStr,DialogInterface.OnClickListener Listener1
            ,DialogInterface.OnClickListener Listener2) {
        mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setMessage(msg);
        mDialogBuilder.setTitle(tip);
        mDialogBuilder.setPositiveButton(posStr, Listener1).setNegativeButton(negStr, Listener2);

        mAlertDialog = mDialogBuilder.create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * Uses the default title and confirm/cancel labels, with no listener on the negative button.
     */
    public void showAlert(String msg,DialogInterface.OnClickListener Listener1) {
        showAlert("提示", msg, "确定", "取消", Listener1);
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to the
     * drawable's minimum size before placing it below the text.
     */
    protected void showTabIndicator(TextView mTextView,int r){
        Drawable down = mTextView.getContext().getResources()
                .getDrawable(r);
        down.setBounds(0, 0, down.getMinimumWidth(),
                down.getMinimumHeight());
        mTextView.setCompoundDrawables(null, null,
                null, down);
    }

    /**
     * Clears all four compound drawables, not only the bottom indicator.
     */
    protected void hideTabIndicator(TextView mTextView){
        mTextView.setCompoundDrawables(null, null,
                null, null);
    }
}
