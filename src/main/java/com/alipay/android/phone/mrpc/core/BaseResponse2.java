/*
 * Base response holding raw body bytes that subclasses fill in; setMemo does nothing.
 */
package com.alipay.android.phone.mrpc.core;

public class BaseResponse2 {
    protected byte[] data;

    public final void setMemo(String m) {
    }

    public final byte[] getData() {
        return this.data;
    }
}
