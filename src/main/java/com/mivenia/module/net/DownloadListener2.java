/*
 * Callbacks for a file download's progress, success or error code.
 */
package com.mivenia.module.net;

public interface DownloadListener2 {
    void onSuccess();

    void onError(int errorCode, String msg);

    /**
     * @param progress 文件下载进度(0-100)
     */
    void onProgress(float progress);
}
