/*
 * Receives DownloadWcsApkService results: Integer percents, "dismiss" or "cancel".
 */
package cn.ixrelia.creprice.service;

public interface ProgressCallback {
    void onResult(Object result);
}
