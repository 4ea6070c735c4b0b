package cn.ixrelia.creprice.trend.util;

/**
 * 上传照片的参数
 */
public class UploadParams {

    /**
     * Photos taken on a trend page belong to no collection task.
     */
    public static String defaultTag() {
        return "";
    }
}
