// Stand-in for the Alipay SDK's result-status enum (alipaysdk-android, served by no registry; billing
// is not rebuilt), which ResultUtil formats. Only the status that this device's payments end in is
// here: the payer left the cashier without paying.
package com.alipay.sdk.app;

public enum ResultStatus {
    CANCELED(6001, "用户中途取消");

    public final int code;
    public final String memo;

    ResultStatus(int code, String memo) {
        this.code = code;
        this.memo = memo;
    }

    /** The status with this code; CANCELED for a code that isn't known. */
    public static ResultStatus fromCode(int code) {
        for (ResultStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return CANCELED;
    }
}
