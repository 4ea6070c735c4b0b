package app.report.upload;

import app.util.text.TextUtils2;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Runs on the worker thread. On failure it stores a failed result, so the polling caller stops
 * early instead of waiting out the full timeout.
 */
final class UploadTask implements Runnable {

    UploadTask(DataReporterImpl reporter
            , DataReportRequest request) {
        this.owner = reporter;
        this.request = request;
    }

    final DataReporterImpl owner;
    final DataReportRequest request;

    @Override
    public final void run() {
        try {
            DataReporterImpl.lastResult = this.owner.reportService.reportDeviceData(this.request);
        } catch (Throwable e) {
            // The failed result has success false and the stack trace in resultCode.
            DataReporterImpl.lastResult = new DataReportResult();
            DataReporterImpl.lastResult.success = false;
            DataReporterImpl.lastResult.resultCode = "static data rpc upload error, " + TextUtils2.stackTraceToString(e);
            TextUtils2.stackTraceToString(e);
        }
    }
}
