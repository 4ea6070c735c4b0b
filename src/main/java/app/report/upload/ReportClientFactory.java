/*
 * Returns the client from ReportRpcImpl.getInstance for the given context and gateway address, or
 * null without calling it when the context is null.
 */
package app.report.upload;

import app.report.upload.api.ReportRpc;
import app.report.upload.api.ReportRpcImpl;

import android.content.Context;

public final class ReportClientFactory {

    public static ReportRpc createClient(Context context, String gatewayUrl) {
        ReportRpc client;
        if (context == null) {
            client = null;
        } else {
            client = ReportRpcImpl.getInstance(context, gatewayUrl);
        }
        return client;
    }
}
