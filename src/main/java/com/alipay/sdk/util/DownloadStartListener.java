/*
 * Hands a WebView download URL to whatever activity handles a VIEW intent instead of downloading
 * in place; NEW_TASK is set because the stored context may not be an activity, and any failure,
 * such as no matching handler, is silently dropped.
 */
package com.alipay.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {
    final Context context;

    DownloadStartListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (Throwable e) {
        }
    }
}
