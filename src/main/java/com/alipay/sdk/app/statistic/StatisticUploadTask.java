/*
 * Sends statistic data on a background thread. It first retries any record stored encrypted under
 * a fixed key, and deletes that record once the upload returns non-null. It then uploads the new
 * content. If that upload throws an IOException, the content is stored under the same key so the
 * next run retries it. Other failures are dropped.
 */
package com.alipay.sdk.app.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.util.SecureStorage;

import java.io.IOException;

import sdk.core.net.packet.statistic.StatisticRecorder;

final class StatisticUploadTask implements Runnable {

    final Context context;
    final String content;

    StatisticUploadTask(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    @Override
    public final void run() {
        StatisticRecorder statisticRecorder = new StatisticRecorder();
        try {
            String decrypted = SecureStorage.getDecrypted(this.context, "alipay_cashier_statistic_record", null);
            // A null upload result leaves the stored record in place for a later retry.
            if (!TextUtils.isEmpty(decrypted) && statisticRecorder.upload(this.context, decrypted) != null) {
                SecureStorage.remove(this.context, "alipay_cashier_statistic_record");
            }
        } catch (Throwable th) {
        }

        try {
            // Empty content skips this step, so a run may only retry the stored record.
            if (!TextUtils.isEmpty(this.content)) {
                statisticRecorder.upload(this.context, this.content);
            }
        } catch (Throwable th) {
            // keep the record for a later upload when sending failed
            if (th instanceof IOException) {
                SecureStorage.putEncrypted(this.context, "alipay_cashier_statistic_record", this.content);
            }
        }
    }
}
