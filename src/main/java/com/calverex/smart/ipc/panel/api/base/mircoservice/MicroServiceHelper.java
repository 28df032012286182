/*
 * Helpers are made by create, optionally given a default implementation, then asked with
 * getService; the only state shared between helpers is the static map of defaults, which remove
 * clears for one class.
 */
package com.calverex.smart.ipc.panel.api.base.mircoservice;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.api.service.MicroServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the service registered for an abstract service class, or makes its default implementation
 * once when none is registered; remove drops that default again.
 */
public class MicroServiceHelper<T extends MicroService> {
    /**
     * Keyed by service class, not by helper or implementation, so the first default made for a
     * class is the one every later helper gets, whatever default that helper was given.
     */
    private static final Map<Class<?>, Object> DEFAULTS = new ConcurrentHashMap<>();

    private final Class<T> serviceClass;
    private Class<? extends T> defaultImpl;

    private MicroServiceHelper(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public static <T extends MicroService> MicroServiceHelper<T> create(Class<T> serviceClass) {
        return new MicroServiceHelper<>(serviceClass);
    }

    public static void remove(Class<?> serviceClass) {
        DEFAULTS.remove(serviceClass);
    }

    public MicroServiceHelper<T> setDefaultServiceImpl(Class<? extends T> impl) {
        this.defaultImpl = impl;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <S> S getService(Class<S> type) {
        Object service = MicroServiceManager.getInstance().findServiceByName(serviceClass.getName());
        if (service == null && defaultImpl != null) {
            // The map runs the constructor and onCreate at most once per class; a reflective
            // failure becomes IllegalStateException, leaves no entry, and the next call tries
            // again.
            service = DEFAULTS.computeIfAbsent(serviceClass, k -> {
                try {
                    MicroService created = defaultImpl.getDeclaredConstructor().newInstance();
                    created.onCreate();
                    return created;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        // The cast is unchecked, so a wrong type fails only where the caller assigns the result;
        // null comes back when nothing is registered and no default was set.
        return (S) service;
    }

    /**
     * What a service call answers.
     */
    public static class Result {
        private final Object result;

        public Result(Object result) {
            this.result = result;
        }

        public Object getResult() {
            return result;
        }
    }
}
