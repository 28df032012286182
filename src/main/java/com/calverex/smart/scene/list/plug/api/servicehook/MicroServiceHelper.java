/*
 * Builds dynamic proxies for MicroService interfaces and routes their calls to a pluggable
 * adapter. obtainBuilder keeps one Builder per service class. A Builder may hold a
 * developer-supplied instance (set through instantiate). createApi checks the interface, can
 * validate every non-default method up front, and returns a java.lang.reflect.Proxy. Each proxied
 * call resolves a cached ServiceMethod, which pairs the interface with an implementation found by
 * class name plus the optional instance, and hands it to the Builder's IMethodProxyAdapter.
 * Platform is chosen once when the class loads and decides how interface default methods are
 * detected and invoked.
 */
package com.calverex.smart.scene.list.plug.api.servicehook;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.calverex.smart.api.service.MicroService;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MicroServiceHelper {

    /**
     * 缓持 Builder 实例
     */
    public final static java.util.Map<Class<? extends MicroService>, Builder> builders = new java.util.LinkedHashMap<>();

    /**
     * Holds per-service state: the method cache, the optional instance and the adapter. Cached
     * ServiceMethods capture the instance when they are built. So instantiate must run before
     * createApi (while eagerValidate is on) or before the first call; otherwise those entries keep
     * a null instance.
     */
    public static class Builder {
        /**
         * Keyed by the interface Method and guarded by synchronizing on the map itself in
         * cacheServiceMethod. Entries are never evicted, so each method's ServiceMethod is built
         * and stored once per Builder after it passes validation.
         */
        public final java.util.Map<java.lang.reflect.Method, ServiceMethod> serviceMethodCache = new java.util.LinkedHashMap<>();

        /**
         * Whether to validate the interface is valid.
         * 是否提前验证该接口是否有效
         */
        public boolean eagerValidate = true;

        /**
         * 所绑定的接口
         */
        public Class<? extends MicroService> serviceClass;

        /**
         * 所绑定接口的接口实例对象
         */
        public Object instance;
        /**
         * Receives every call that is neither an Object method nor a default method; if this is
         * set to null, proxied calls return null instead of dispatching.
         */
        public IMethodProxyAdapter proxyAdapter = new DefaultMethodProxyAdapter();


        /**
         * A null serviceClass makes cacheServiceMethod derive the implementation class name from
         * the interface name through implClassName.
         */
        public Builder(Class<? extends MicroService> serviceClass) {
            this.serviceClass = serviceClass;
        }


        /**
         * Creates the instance with the no-arg constructor only when none is held, so repeated
         * calls keep the first object. Access or instantiation failures are printed and swallowed,
         * which leaves instance null. The Builder is returned either way for chaining.
         */
        public Builder instantiate(@NonNull Class<?> service) {
            try {
                if (instance == null) {
                    instance = service.newInstance();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return this;
        }


        /**
         * Derives the implementation class name used when no serviceClass is set. One leading 'I'
         * is dropped and 'Abs' is prefixed in the same package, e.g. com.x.IFoo gives
         * com.x.AbsFoo, and com.x.Foo also gives com.x.AbsFoo.
         */
        public final String implClassName(@NonNull Class<?> service) {
            String simpleName = service.getSimpleName();
            String pkg = service.getPackage().getName();
            if (simpleName.startsWith("I")) {
                simpleName = simpleName.substring(1);
            }
            return pkg + ".Abs" + simpleName;
        }

        /**
         * Returns the cached ServiceMethod for method; on a miss it builds and validates one while
         * holding the cache lock.
         */
        public final ServiceMethod cacheServiceMethod(java.lang.reflect.Method method, @NonNull Class<?> service, Object instance) {
            ServiceMethod serviceMethod;
            synchronized (serviceMethodCache) {
                serviceMethod = serviceMethodCache.get(method);
                if (serviceMethod == null) {
                    // The implementation is looked up by the bound serviceClass name when one is
                    // set, otherwise by the Abs-prefixed name derived from the interface.
                    if (serviceClass == null) {
                        serviceMethod = new ServiceMethod(service, implClassName(service), instance);
                    } else {
                        serviceMethod = new ServiceMethod(service, serviceClass.getName(), instance);
                    }
                    // validateReturnType throws IllegalArgumentException for a wrong return type
                    // and otherwise returns false, so a method reaches the cache only after
                    // passing. A method that throws is rebuilt and rechecked on every attempt.
                    if (!serviceMethod.validateReturnType(method)) {
                        serviceMethodCache.put(method, serviceMethod);
                    }
                }
            }
            return serviceMethod;
        }


        /**
         * Runs cacheServiceMethod on each method declared directly in service, skipping default
         * methods, so a return type other than PlugSceneResponse fails at createApi time rather
         * than on the first call. On the base Platform no method counts as default, so all of them
         * are checked.
         */
        public final void eagerValidateMethods(@NonNull Class<?> service, Object instance) {
            Platform platform = Platform.getCurrent();

            for (java.lang.reflect.Method method : service.getDeclaredMethods()) {
                if (!platform.isDefaultMethod(method)) {
                    cacheServiceMethod(method, service, instance);
                }
            }
        }

        /**
         * Rejects classes and interfaces that extend other interfaces (e.g. IFoo extends IBar
         * throws), then returns a proxy defined in this Builder's class loader.
         */
        public <T> T createApi(@NonNull final Class<T> service) {
            if (!service.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            }

            if (service.getInterfaces().length > 0) {
                throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
            }

            if (eagerValidate) {
                eagerValidateMethods(service, instance);
            }

            // Proxy 类代理 service 方法
            return (T) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
                public Platform platform = Platform.getCurrent();

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    //如果当前方法为 Object 默认方法, 则按照 Object 处理
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods such as toString, equals and hashCode run on this handler
                        // object, not on the proxy or on an implementation.
                        return method.invoke(this, args);
                    }
                    //如果当前方法为接口默认方法，则按照接口默认方法处理
                    if (platform.isDefaultMethod(method)) {
                        // Default method bodies run through the Platform and never reach the
                        // adapter.
                        return platform.invokeDefault(method, service, proxy, args);
                    }

                    Builder builder = Builder.this;
                    // The instance is read at call time, but a ServiceMethod already in the cache
                    // keeps the instance it was built with.
                    ServiceMethod serviceMethod = resolveServiceMethod(builder, method, service, getInstance(builder));
                    if (serviceMethod == null || getProxyAdapter(builder) == null) {
                        return null;
                    }
                    method.setAccessible(true);
                    return getProxyAdapter(builder).invoke(serviceMethod, proxy, method, args);
                }
            });
        }

        public static Object getInstance(Builder builder) {
            return builder.instance;
        }

        public static IMethodProxyAdapter getProxyAdapter(Builder builder) {
            return builder.proxyAdapter;
        }

        public static ServiceMethod resolveServiceMethod(Builder builder, Method method, Class service, Object instance) {
            return builder.cacheServiceMethod(method, service, instance);
        }

    }

    /**
     * get a builder instance by cache
     */
    public static Builder obtainBuilder(@NonNull Class<? extends MicroService> service) {
        Builder builder;
        // Returns the Builder already registered for service, or creates and registers one, so
        // every caller for the same class shares its cache, instance and adapter.
        if (builders.containsKey(service)) {
            builder = builders.get(service);
        } else {
            builder = new Builder(service);
            builders.put(service, builder);
        }
        return builder;
    }


    /**
     * Decides how interface default methods are recognized and called; the base class treats no
     * method as default and throws from invokeDefault.
     */
    public static class Platform {
        /**
         * Detected once when Platform is initialized and shared through getCurrent.
         */
        public final static Platform current = detectPlatform();

        /**
         * Checks in order: the presence of android.os.Build selects Android, otherwise
         * java.util.Optional selects Java8, otherwise the base Platform is used. On Android the
         * first check wins even where Optional also exists.
         */
        public static Platform detectPlatform() {
            try {
                Class.forName("android.os.Build");
                return new Android();
            } catch (ClassNotFoundException ignored) {
            }

            try {
                Class.forName("java.util.Optional");
                return new Java8();
            } catch (ClassNotFoundException ignored) {
            }
            return new Platform();
        }

        public static Platform getCurrent() {
            return current;
        }

        public boolean isDefaultMethod(Method method) {
            return false;
        }

        public Object invokeDefault(Method method, Class<?> service, Object proxy, Object... args) throws Throwable {
            throw new UnsupportedOperationException();
        }

        /**
         * Overrides only detection; invoking a default method falls through to the base
         * invokeDefault, which throws UnsupportedOperationException.
         */
        public static class Android extends Platform {

            @Override
            public boolean isDefaultMethod(Method method) {
                return method.isDefault();
            }
        }

        public static class Java8 extends Platform {

            @RequiresApi
            @Override
            public boolean isDefaultMethod(Method method) {
                return method.isDefault();
            }

            @RequiresApi
            @Override
            public Object invokeDefault(Method method, Class<?> service, Object proxy, Object... args)
                    throws Throwable {
                // Obtains a Lookup for the service interface through the private (Class, int)
                // Lookup constructor, made accessible reflectively, so that unreflectSpecial can
                // target the interface's own default body.
                Class<?> loader = Class.class;
                Class<?> type = Integer.TYPE;
                Constructor<MethodHandles.Lookup> constructor = MethodHandles.Lookup.class.getDeclaredConstructor(loader, type);
                constructor.setAccessible(true);
                Object instance = constructor.newInstance(service, -1);
                Object result = ((MethodHandles.Lookup) instance).unreflectSpecial(method, service);
                MethodHandle mh = (MethodHandle) result;
                // Binding the special handle to the proxy runs the default body directly instead
                // of dispatching back through the proxy, which would reenter invoke.
                return mh.bindTo(proxy).invokeWithArguments(args);
            }
        }
    }
}
