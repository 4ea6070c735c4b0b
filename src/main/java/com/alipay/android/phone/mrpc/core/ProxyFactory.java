/*
 * Declares one operation: create a T for a class and an RpcInterceptor.
 */
package com.alipay.android.phone.mrpc.core;

public abstract class ProxyFactory {
    public abstract <T> T create(Class<T> clazz, RpcInterceptor interceptor);
}
