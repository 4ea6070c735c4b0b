/*
 * Wraps one Context to show alert dialogs, toasts and a progress dialog, and to tint an activity's
 * status bar. The alert dialog and the progress dialog live in separate fields and are closed by
 * separate calls, with close() running both. Toasts go through ToastHelper and are not held here;
 * only hideToast() and its alias hideLoading() cancel them. Several methods are plain aliases that
 * forward to one implementation.
 */
package com.lib.hardware;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.lib.view.ToastHelper;

public class DialogHelper {
    /**
     * Set once by the constructor and used to build every dialog and toast.
     */
    private Context context = null;
    private AlertDialog.Builder builder = null;
    /**
     * Holds only the latest alert dialog; showDialog overwrites it without closing an earlier one,
     * so dismiss() reaches only the most recent.
     */
    private AlertDialog dialog = null;
    /**
     * Created on first use and then reused; dismissing hides it but keeps the reference.
     */
    private ProgressDialog progressDialog = null;


    public DialogHelper(Context ctx) {
        context = ctx;
    }

    /**
     * Does nothing below API 21; otherwise sets the window's status bar color and marks the
     * activity's root layout to fit system windows.
     */
    private void applyStatusBar(Activity activity, @ColorInt int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            // 先清除可能已设置的透明状态栏属性
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);

            // The first child of the content frame is the activity's root layout; fitting system
            // windows makes it take the insets as padding so it is not drawn under the status bar.
            // An empty frame yields null, which is skipped.
            View statusBarPlaceholder = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (statusBarPlaceholder != null) {
                ViewCompat.setFitsSystemWindows(statusBarPlaceholder, true);
            }
        }
    }

    /**
     * Shows a toast, not a dialog, so dismiss() leaves it alone; hideToast() or hideLoading() removes
     * it.
     */
    public void showLoading() {
        showShortToast("加载中...");
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Cleared even when the dialog was already hidden, so a second call is a no-op.
            dialog = null;
        }
    }

    public void hideToast() {
        ToastHelper.cancel();
    }

    public void hideLoading() {
        hideToast();
    }

    /**
     * Resolves the resource id to a packed ARGB int before applying it.
     */
    public void setStatusBarColor(Activity act, @ColorRes int colorId) {
        @ColorInt int statusColor = ContextCompat.getColor(act, colorId);
        applyStatusBar(act, statusColor);
    }

    public void showDialog(String title, String msg, String okMessage
            , String cancelMessage
            , DialogInterface.OnClickListener howClick, DialogInterface.OnClickListener no_Click) {
        // A fresh builder and dialog are made on every call.
        builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(okMessage, howClick).setNegativeButton(cancelMessage, no_Click);
        dialog = builder.create();
        // Back press and outside touches do not close it; only a button or dismiss() does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showDialog(String title, String msg, String okMessage, String cancelMessage, DialogInterface.OnClickListener howClick) {
        // The negative button gets no listener, yet tapping it still closes the dialog.
        showDialog(title, msg, okMessage, cancelMessage, howClick, null);
    }

    public void showMessage(String msg, DialogInterface.OnClickListener howClick) {
        // A null negative text leaves the dialog with just the OK button.
        showDialog("提示", msg, "确定", null, howClick);
    }

    public void showToast(String msg) {
        ToastHelper.showToast(context, msg, false);
    }

    public void showShortToast(String msg) {
        ToastHelper.showToast(context, msg);
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * A progress dialog that only the code closes; one instance is reused.
     */
    public void showProgressDialog(String msg) {
        // The first call creates the dialog with the stored context; later calls only change its
        // message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void showProgress() {
        showProgressDialog("加载中...");
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void showLoading(String msg) {
        showProgressDialog(msg);
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * Closes the dialog and the progress dialog, for an activity that is going away.
     */
    public void close() {
        // Closes the alert dialog first, then the progress dialog; any toast is left alone.
        dismiss();
        dismissProgressDialog();
    }
}
