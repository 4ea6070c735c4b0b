/*
 * Single-method interface for anything that can hand back a value on demand.
 */
package com.alipay.android.phone.mrpc.core;

public interface ValueProvider {
    Object getValue();
}
