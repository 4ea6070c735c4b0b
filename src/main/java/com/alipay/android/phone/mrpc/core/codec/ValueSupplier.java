/*
 * Single-method interface that supplies a value, with the same shape as ValueProvider.
 */
package com.alipay.android.phone.mrpc.core.codec;

public interface ValueSupplier {
    Object getValue();
}
