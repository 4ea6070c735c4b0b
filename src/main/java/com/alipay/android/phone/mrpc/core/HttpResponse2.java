/*
 * Response that adds a header on top of the body bytes in BaseResponse2.
 */
package com.alipay.android.phone.mrpc.core;

public final class HttpResponse2 extends BaseResponse2 {
    private HttpUrlHeader header;

    /**
     * Only the header and data are stored; statusCode and errMsg are not kept.
     */
    public HttpResponse2(HttpUrlHeader header2, int statusCode, String errMsg, byte[] data2) {
        this.header = header2;
        this.data = data2;
    }

    public final HttpUrlHeader getHeader() {
        return this.header;
    }

    /**
     * This setter and the two below have empty bodies, so their values are dropped.
     */
    public final void setContentLength(long len) {
    }

    public final void setElapsedTime(long elapsedTime) {
    }

    public final void setStatus(String statusCode) {
    }
}
