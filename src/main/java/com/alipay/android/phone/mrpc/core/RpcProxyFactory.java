/*
 * Builds dynamic proxies for RPC service interfaces. Calls on a proxy go to an
 * RpcInvocationHandler that shares this factory's config and its single RequestFactory.
 */
package com.alipay.android.phone.mrpc.core;

import java.lang.reflect.Proxy;

public final class RpcProxyFactory {
    private RpcConfig config;
    private RequestFactory requestFactory;

    public RpcProxyFactory(RpcConfig config) {
        this.config = config;
        this.requestFactory = new RequestFactory(this);
    }

    public final RpcConfig getConfig() {
        return this.config;
    }

    public final <T> T createService(Class<T> service) {
        // Proxy.newProxyInstance needs service to be an interface and throws
        // IllegalArgumentException otherwise.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new RpcInvocationHandler(this.config, service, this.requestFactory));
    }
}
