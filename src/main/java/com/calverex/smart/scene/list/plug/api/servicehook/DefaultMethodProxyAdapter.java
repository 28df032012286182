package com.calverex.smart.scene.list.plug.api.servicehook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the registered implementation first; when it is missing or does not consume the call, the
 * instance the caller supplied answers instead. With neither, the call is reported not consumed.
 */
public class DefaultMethodProxyAdapter implements IMethodProxyAdapter {

    @Override
    public Object invoke(ServiceMethod serviceMethod, Object proxy, Method method, Object[] args) throws Throwable {
        Object response = call(serviceMethod.getServiceImpl(), method, args);
        if (response instanceof PlugSceneResponse && ((PlugSceneResponse<?>) response).isConsume()) {
            return response;
        }
        Object fallback = call(serviceMethod.getInstance(), method, args);
        if (fallback != null) {
            return fallback;
        }
        return response != null ? response : PlugSceneResponse.notConsumed;
    }

    private Object call(Object target, Method method, Object[] args) throws Throwable {
        if (target == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
