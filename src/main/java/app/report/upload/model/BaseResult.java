/*
 * Holds a remote call's outcome, defaulting to failure with an empty result code.
 */
package app.report.upload.model;

public class BaseResult {

    //是否成功
    public boolean success = false;
    //错误码
    public String resultCode = "";
}
