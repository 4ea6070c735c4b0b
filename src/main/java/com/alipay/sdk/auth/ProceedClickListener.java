/*
 * Handles the proceed choice of the SSL error prompt. It marks the certificate as accepted, lets
 * the handler continue loading and then dismisses the dialog.
 */
package com.alipay.sdk.auth;

import android.content.DialogInterface;

final class ProceedClickListener implements DialogInterface.OnClickListener {
    final SslErrorPrompt dialogHolder;


    ProceedClickListener(SslErrorPrompt dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialogHolder.client.activity.sslAccepted = true;
        this.dialogHolder.handler.proceed();
        dialog.dismiss();
    }
}
