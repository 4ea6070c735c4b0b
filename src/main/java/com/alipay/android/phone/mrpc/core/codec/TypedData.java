/*
 * Abstract base holding raw bytes and a reflected Type for subclasses that implement getValue.
 */
package com.alipay.android.phone.mrpc.core.codec;

import java.lang.reflect.Type;

public abstract class TypedData implements ValueSupplier {
    protected byte[] data;
    protected Type type;

    /**
     * The array reference is kept as given, so the caller's later changes to it show here.
     */
    public TypedData(Type $t, byte[] $data) {
        this.type = $t;
        this.data = $data;
    }
}
