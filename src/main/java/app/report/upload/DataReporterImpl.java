/*
 * Sends device-data requests and error-log JSON through two remote services. Both are made from
 * one client and share one interceptor that is given the gateway address. A single instance is
 * built lazily and reused, so the context and address of later calls have no effect. An upload
 * runs on a worker thread that writes a static result field, while the calling thread polls that
 * field and returns it, or null if nothing arrives in time.
 */
package app.report.upload;

import app.devicereport.DeviceReportService;
import app.errorlog.ErrorLogService;
import app.util.text.TextUtils2;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.OooO0OO;
import com.alipay.android.phone.mrpc.core.Oooo000;
import com.alipay.android.phone.mrpc.core.o0O0O00;
import app.report.upload.model.ReportRequest;
import app.report.upload.model.BaseResult;
import com.didiglobal.booster.instrument.ShadowThread;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataReporterImpl implements DataReporter {

    private static DataReporterImpl instance;
    private o0O0O00 mrpcClient = null;
    private ErrorLogService rpcService = null;
    static volatile BaseResult lastResult;
    DeviceReportService reportService = null;

    private DataReporterImpl(Context context, String gatewayUrl) {
        OooO0OO interceptor;
        interceptor = new OooO0OO();
        interceptor.OooO0O0(gatewayUrl);
        this.mrpcClient = new Oooo000(context);
        this.rpcService = this.mrpcClient.OooO00o(ErrorLogService.class, interceptor);
        this.reportService = this.mrpcClient.OooO00o(DeviceReportService.class, interceptor);
    }

    public static synchronized DataReporterImpl getInstance(Context context, String gatewayUrl) {
        if (instance == null) {
            instance = new DataReporterImpl(context, gatewayUrl);
        }
        return instance;
    }

    @Override
    public final synchronized BaseResult upload(ReportRequest dataReportRequest)
            throws InterruptedException {
        if (reportService != null) {
            // Cleared before the worker starts so the poll below waits for this call's result
            // instead of returning an earlier one.
            lastResult = null;
            Thread thread = ShadowThread.setThreadName(new ShadowThread(new UploadTask(this, dataReportRequest), "\u200bcom.alipay.security.mobile.module.http.b"), "\u200bcom.alipay.security.mobile.module.http.b");
            thread.start();
            // Poll for the worker's result, waiting at most about 300 seconds
            int i = 300000;
            // Each pass sleeps 50 ms and takes 50 off the counter, so 300000 allows 6001 passes
            // before the counter goes negative; a result still null then is returned as null.
            while ((lastResult == null) && (i >= 0)) {
                Thread.sleep(50L);
                i -= 50;
            }
        }

        return lastResult;
    }

    @Override
    public final boolean reportJson(String errJson)
            throws JSONException {
        // Blank input is rejected before any remote call.
        if (TextUtils2.isBlank(errJson)) {
            return false;
        }

        if (this.rpcService != null) {
            String response = null;
            try {
                // The JSON is compressed with a length prefix before sending; any throwable from
                // the call is swallowed, leaving the response null so the method returns false.
                response = this.rpcService.collectErrorLog(TextUtils2.compressWithLengthPrefix(errJson));
            } catch (Throwable e) {
            }
            if (!TextUtils2.isBlank(response)) {
                // A missing success field makes get throw JSONException, a non-Boolean value fails
                // the cast, and malformed text throws JSONException to the caller.
                return ((Boolean) new JSONObject(response).get("success")).booleanValue();
            }
        }
        return false;
    }
}
