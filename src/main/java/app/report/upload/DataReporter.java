/*
 * Declares two reporting operations: a blocking upload of a structured request, and submission of
 * a JSON error string.
 */
package app.report.upload;

import app.report.upload.model.ReportRequest;
import app.report.upload.model.BaseResult;

import org.json.JSONException;

public interface DataReporter {

    BaseResult upload(ReportRequest request)
            throws InterruptedException;

    boolean reportJson(String errJson) throws JSONException;
}
