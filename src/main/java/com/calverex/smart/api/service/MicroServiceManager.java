package com.calverex.smart.api.service;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the program's services. A service is registered under the name of the abstract service
 * class it extends, created once when it is first looked up, and then handed out again.
 */
public class MicroServiceManager {

    private static final String TAG = "MicroServiceManager";
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();

    private final Map<String, String> implByName = new HashMap<>();
    private final Map<String, MicroService> created = new HashMap<>();

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    /** Registers {@code implClassName} as the service found under {@code serviceName}. */
    public synchronized void registerService(String serviceName, String implClassName) {
        implByName.put(serviceName, implClassName);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findServiceByName(String serviceName) {
        String impl = serviceName == null ? null : implByName.get(serviceName);
        if (impl == null) {
            Log.w(TAG, "no service registered as " + serviceName);
            return null;
        }
        return (T) create(impl);
    }

    public <T> T findService(String serviceName) {
        return findServiceByName(serviceName);
    }

    public <T> T findServiceByInterface(String serviceName) {
        return findServiceByName(serviceName);
    }

    public <T> T getService(String serviceName) {
        return findServiceByName(serviceName);
    }

    /** The service whose implementation class is {@code implClassName}, if it is registered. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findServiceByClassName(String implClassName) {
        return implByName.containsValue(implClassName) ? (T) create(implClassName) : null;
    }

    private MicroService create(String implClassName) {
        MicroService service = created.get(implClassName);
        if (service == null) {
            try {
                service = (MicroService) Class.forName(implClassName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                Log.e(TAG, "cannot create service " + implClassName, e);
                return null;
            }
            created.put(implClassName, service);
            service.onCreate();
        }
        return service;
    }
}
