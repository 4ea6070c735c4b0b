/*
 * Handles the cancel choice of the SSL error prompt. It cancels the pending SSL handler, marks the
 * certificate as not accepted, reports result code 150 through the activity's redirect URL and
 * closes the activity.
 */
package com.alipay.sdk.auth;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final SslErrorPrompt dialogHolder;

    CancelClickListener(SslErrorPrompt dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialogHolder.handler.cancel();
        this.dialogHolder.client.activity.sslAccepted = false;
        String url = this.dialogHolder.client.activity.redirectUrl + "?resultCode=150";
        AuthResultNotifier.notifyResult(this.dialogHolder.client.activity, url);
        this.dialogHolder.client.activity.finish();
    }
}
