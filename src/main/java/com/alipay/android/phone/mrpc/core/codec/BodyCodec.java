/*
 * Takes a value through setValue and yields body content as a byte array.
 */
package com.alipay.android.phone.mrpc.core.codec;

public interface BodyCodec {
    byte[] getBytes();

    void setValue(Object obj);
}
