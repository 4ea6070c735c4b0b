/*
 * Dialog button handler that rejects an SSL error. It cancels the pending load through the holder,
 * clears sslProceeded, stores a cancelled result and finishes the activity.
 */
package com.alipay.sdk.app;

import android.content.DialogInterface;

final class SslCancelListener implements DialogInterface.OnClickListener {
    final OooO0o_2 holder;

    SslCancelListener(OooO0o_2 sslHolder) {
        this.holder = sslHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.holder.OooO0oO.cancel();
        this.holder.OooO0oo.sslProceeded = false;
        ResultUtil.lastResult = ResultUtil.getCanceledResult();
        this.holder.OooO0oo.activity.finish();
    }
}
