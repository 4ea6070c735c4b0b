/*
 * Declares the client contract the factory returns: a blocking upload of a request and a JSON
 * error report returning success.
 */
package app.report.upload.api;

import app.report.upload.model.ReportRequest;
import app.report.upload.model.BaseResult;

import org.json.JSONException;

public interface ReportRpc {

    BaseResult upload(ReportRequest request) throws InterruptedException;

    boolean reportJson(String errJson) throws JSONException;
}
