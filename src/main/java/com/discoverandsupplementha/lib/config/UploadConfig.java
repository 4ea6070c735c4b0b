package com.discoverandsupplementha.lib.config;

import cn.ixrelia.creprice.trend.util.UploadParams;

/**
 * 上传照片的配置：默认不属于任何采集任务（同trend.util.UploadParams）。
 */
public class UploadConfig {

    public static String getDefault() {
        return UploadParams.defaultTag();
    }
}
