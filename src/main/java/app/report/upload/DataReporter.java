package app.report.upload;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface DataReporter {

    /**
     * Declared to throw InterruptedException because an implementation may block while waiting for
     * the upload result.
     */
    DataReportResult upload(DataReportRequest request)
            throws InterruptedException;

    boolean reportJson(String errJson) throws JSONException;
}
