/*
 * Performs one device-data upload on a worker thread and stores the outcome in the static field
 * the owning reporter polls.
 */
package app.report.upload;

import app.util.text.TextUtils2;

import app.report.upload.model.ReportRequest;
import app.report.upload.model.BaseResult;

final class UploadTask implements Runnable {

    UploadTask(DataReporterImpl reporter
            , ReportRequest request) {
        this.owner = reporter;
        this.request = request;
    }

    final DataReporterImpl owner;
    final ReportRequest request;

    @Override
    public final void run() {
        try {
            DataReporterImpl.lastResult = this.owner.reportService.reportDeviceData(this.request);
        } catch (Throwable e) {
            // Any throwable becomes a failed result whose code carries the stack trace text, so
            // the polling caller gets a non-null result instead of waiting out its full timeout.
            DataReporterImpl.lastResult = new BaseResult();
            DataReporterImpl.lastResult.success = false;
            DataReporterImpl.lastResult.resultCode = "static data rpc upload error, " + TextUtils2.stackTraceToString(e);
            TextUtils2.stackTraceToString(e);
        }
    }
}
