/*
 * Dialog button handler that lets the page continue past an SSL error and closes the dialog.
 */
package com.alipay.sdk.app;

import android.content.DialogInterface;

final class SslProceedListener implements DialogInterface.OnClickListener {
    final OooO0o_2 holder;

    SslProceedListener(OooO0o_2 sslHolder) {
        this.holder = sslHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Set before proceed() so any later SSL error on this client takes the cancel-only branch.
        this.holder.OooO0oo.sslProceeded = true;
        this.holder.OooO0oO.proceed();
        dialogInterface.dismiss();
    }
}
