package com.calverex.smart.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.api.service.MicroServiceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The program's context for its modules: the Application, the services (found by the name of their
 * abstract class) and the module apps.
 */
public final class MicroContext {

    private static final String TAG = "MicroContext";
    private static Application application;
    private static final Map<String, ModuleApp> moduleApps = new LinkedHashMap<>();

    private MicroContext() {
    }

    /** Sets up the context and registers the services the build found. */
    public static void init(Application app) {
        application = app;
        MicroServiceManager manager = getServiceManager();
        for (Map.Entry<String, String> e : Registry.services().entrySet()) {
            manager.registerService(e.getKey(), e.getValue());
        }
    }

    /** Creates each module app the build found. */
    public static void startModuleApps() {
        for (String name : Registry.moduleApps()) {
            getModuleApp(name);
        }
        SmartInitializer.isSmartInitSuccess = true;
    }

    public static Application getApplication() {
        return application;
    }

    public static MicroServiceManager getServiceManager() {
        return MicroServiceManager.getInstance();
    }

    public static <T> T findServiceByName(String serviceName) {
        return getServiceManager().findServiceByName(serviceName);
    }

    public static <T> T findServiceByClassName(String implClassName) {
        return getServiceManager().findServiceByClassName(implClassName);
    }

    /** The module app of class {@code className}, created once. */
    public static synchronized ModuleApp getModuleApp(String className) {
        ModuleApp app = moduleApps.get(className);
        if (app == null) {
            try {
                app = (ModuleApp) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                Log.e(TAG, "cannot start module app " + className, e);
                return null;
            }
            moduleApps.put(className, app);
        }
        return app;
    }

    public static synchronized Collection<ModuleApp> getModuleApps() {
        return new ArrayList<>(moduleApps.values());
    }
}
