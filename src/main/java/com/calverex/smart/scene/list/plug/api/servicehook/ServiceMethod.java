/*
 * Pairs a service interface with up to two implementations: one looked up through MicroContext by
 * implementation class name and one supplied by the caller. Either is rejected if it does not
 * implement the interface. The class also checks that a proxied method returns PlugSceneResponse.
 */
package com.calverex.smart.scene.list.plug.api.servicehook;

import androidx.annotation.NonNull;

import com.calverex.smart.api.MicroContext;

import java.lang.reflect.Method;

public class ServiceMethod {
    /**
     * 按实现类名查找到的 service 实现对象
     */
    public Object serviceImpl;

    /**
     * 开发者提供的实现类的实例对象
     */
    public Object instance;
    public String name = ServiceMethod.class.getSimpleName();

    public ServiceMethod(Class<?> service, String implClassName, Object instance) {
        this.instance = instance;
        // A null lookup result leaves serviceImpl null and skips its check, and a null caller
        // instance is skipped the same way.
        this.serviceImpl = MicroContext.findServiceByClassName(implClassName);
        if (this.instance != null) {
            checkInstance(service, this.instance);
        }
        if (serviceImpl != null) {
            checkInstance(service, serviceImpl);
        }

    }

    /**
     * check the impl class inherit form service
     */
    public final void checkInstance(@NonNull Class<?> service, @NonNull Object impl) {
        if (!service.isInstance(impl)) {
            throw new IllegalArgumentException("Impl Object must be implements " + service);
        }
    }

    public Object getInstance() {
        return instance;
    }

    public Object getServiceImpl() {
        return serviceImpl;
    }

    /**
     * Compares the raw return class, so any PlugSceneResponse<T> passes, while void (void.class)
     * or any other type throws IllegalArgumentException. A valid method yields false, which
     * cacheServiceMethod treats as cacheable.
     */
    public boolean validateReturnType(java.lang.reflect.Method method) {
        Class aClass = method.getReturnType();
        if (aClass == null) {
            throw new IllegalArgumentException("Service methods " + method.getName() + " must has return with type Response");
        } else if (aClass != PlugSceneResponse.class) {
            throw new IllegalArgumentException("Service methods " + method.getName() + " return type must be Response");
        }
        return false;
    }
}
