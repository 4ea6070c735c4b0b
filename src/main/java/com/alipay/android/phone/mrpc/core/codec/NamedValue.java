/*
 * Abstract base pairing a name with a value for body codecs; subclasses supply getBytes and
 * setValue.
 */
package com.alipay.android.phone.mrpc.core.codec;

public abstract class NamedValue implements BodyCodec {
    protected String name;
    protected Object value;

    public NamedValue(String $name, Object $value) {
        this.name = $name;
        this.value = $value;
    }
}
