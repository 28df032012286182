package com.calverex.smart.scene.list.plug.api.servicehook;

import java.lang.reflect.Method;

/**
 * Decides how a proxied service call reaches its implementation.
 */
public interface IMethodProxyAdapter {
    Object invoke(ServiceMethod serviceMethod, Object proxy, Method method, Object[] args) throws Throwable;
}
