/*
 * Drives a WebView for an activity. It shows a loading dialog when a page starts, hides it when
 * the page finishes or after 30 seconds, and notes load errors. On an SSL certificate error it
 * records an event and cancels the load; unless sslProceeded is set, it also stores a cancelled
 * result in ResultUtil.lastResult and finishes the activity. URL loads are handed to a util
 * method. The timeout runnable and the two SSL dialog listeners reach back into its
 * package-private fields.
 */
package com.alipay.sdk.app;

import app.sdk.ui.LoadingDialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LoadingWebViewClient extends WebViewClient {
    /**
     * Set true by SslProceedListener. The next SSL error then cancels without finishing the
     * activity and clears the flag again.
     */
    boolean sslProceeded;
    private Runnable timeoutTask = new TimeoutRunnable(this);
    Activity activity;
    private LoadingDialog loadingDialog;
    Handler handler;
    boolean receivedError;

    public LoadingWebViewClient(Activity pActivity) {
        this.activity = pActivity;
        // The handler runs on the activity's main looper, so the timeout runs on the UI thread.
        this.handler = new Handler(this.activity.getMainLooper());
    }

    /**
     * Sets the field to null even when no dialog exists, so the next page start builds a fresh
     * dialog.
     */
    final void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (this.handler != null) {
            dismissLoading();
            // Removes every pending timeout post, including ones queued by earlier page starts.
            this.handler.removeCallbacks(this.timeoutTask);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.handler != null) {
            // An existing dialog is reused, so repeated page starts show the same one.
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(this.activity, "正在加载");
                this.loadingDialog.cancelable = true;
            }
            this.loadingDialog.show();
            // Each page start queues another 30,000 ms timeout; each one only hides the dialog.
            this.handler.postDelayed(this.timeoutTask, 30000);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Set on any load error and never cleared in this class.
        this.receivedError = true;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler2, SslError error) {
        com.alipay.sdk.app.statistic.StatisticManager.recordEvent("net", "SSLError", "证书错误");
        // After the user has proceeded once, a later error cancels only that load and resets the
        // flag, leaving the activity open.
        if (this.sslProceeded) {
            handler2.cancel();
            this.sslProceeded = false;
            return;
        }
        // Pages with certificate errors are not loaded; the payment ends as cancelled
        handler2.cancel();
        ResultUtil.lastResult = ResultUtil.getCanceledResult();
        this.activity.finish();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result stops the WebView from loading the URL itself; false lets it load.
        return com.alipay.sdk.util.OooOOO.OooO0oO(view, url, this.activity);
    }
}
