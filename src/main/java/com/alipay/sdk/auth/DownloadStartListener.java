/*
 * Hands any download the WebView starts to another app by firing an ACTION_VIEW intent for its
 * URL, instead of downloading inside this activity.
 */
package com.alipay.sdk.auth;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {
    final AuthActivity activity;

    DownloadStartListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Throwable th) {
            return;
        }
    }
}
