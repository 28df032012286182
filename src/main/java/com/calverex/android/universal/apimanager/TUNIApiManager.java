/*
 * Keeps one plugin instance per container and name, built by reflection on its first request, and
 * passes container lifecycle and activity results on to the plugins that container has made.
 * getPlugin and the lifecycle methods share two weakly keyed tables, PLUGINS and RESUMED, guarded
 * by the class lock. The lifecycle methods call the plugins on a copy of the list taken under that
 * lock. getKit wraps a list of plugin names in a dynamic proxy that looks each plugin up through
 * getPlugin on every call. onCreate registers the container for native events, and onDestroy drops
 * its tables, tells each plugin, then unregisters it.
 */
package com.calverex.android.universal.apimanager;

import android.content.Intent;
import android.util.Log;

import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIReportUtils;
import com.calverex.android.universal.base.ThingBaseUniPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The plugin bridge. A plugin named {@code TUNIXxxManager} is the class of that name in the
 * package {@code com.calverex.smart.plugin.tunixxxmanager}; it is created once per container
 * context and follows that container's lifecycle.
 */
public final class TUNIApiManager {

    private static final String TAG = "TUNIApiManager";
    /**
     * Start of every plugin class name; getPlugin appends the lowercased plugin name, a dot and
     * the name again.
     */
    private static final String PLUGIN_PACKAGE = "com.calverex.smart.plugin.";
    /**
     * Plugins of each container, in creation order, keyed weakly by container; onDestroy also
     * removes the entry explicitly.
     */
    private static final Map<TUNIContext, Map<String, ThingBaseUniPlugin>> PLUGINS = new WeakHashMap<>();
    /**
     * Containers between onResume and onPause; getPlugin reads it so that a plugin made while its
     * container is in front is resumed at once.
     */
    private static final Set<TUNIContext> RESUMED = Collections.newSetFromMap(new WeakHashMap<>());

    private TUNIApiManager() {
    }

    /** The plugin {@code name} of this container, created on first use; null if no such plugin. */
    public static synchronized ThingBaseUniPlugin getPlugin(TUNIContext context, String name) {
        Map<String, ThingBaseUniPlugin> plugins = PLUGINS.get(context);
        if (plugins == null) {
            // LinkedHashMap keeps creation order, so lifecycle calls reach the plugins in the
            // order they were made.
            plugins = new LinkedHashMap<>();
            PLUGINS.put(context, plugins);
        }
        ThingBaseUniPlugin plugin = plugins.get(name);
        if (plugin == null) {
            // Example: the name TUNIFooManager gives the class
            // com.calverex.smart.plugin.tunifoomanager.TUNIFooManager.
            String className = PLUGIN_PACKAGE + name.toLowerCase(Locale.ROOT) + "." + name;
            try {
                // The class needs a public constructor that takes the container. A missing class
                // or constructor, a wrong type, a throwing constructor or a class that fails to
                // load all end in null.
                plugin = (ThingBaseUniPlugin) Class.forName(className)
                        .getConstructor(TUNIContext.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                Log.w(TAG, "no plugin " + name);
                // Nothing is cached on failure, so each later request for this name tries to load
                // the class again.
                return null;
            }
            // Cached, so every later call for this container and name returns this same instance.
            plugins.put(name, plugin);
            // A plugin made while its container is in front starts as the others did on resume.
            if (RESUMED.contains(context)) {
                plugin.onContainerResume();
            }
        }
        return plugin;
    }

    /**
     * One object of the kit interface whose calls go to the first of {@code managerNames} that
     * has the method; a call that none has fails with UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getKit(TUNIContext context, Class<T> kit, List<String> managerNames) {
        // getKit makes no plugin itself. Each call on the proxy looks the plugins up through
        // getPlugin at that moment.
        return (T) Proxy.newProxyInstance(kit.getClassLoader(), new Class<?>[]{kit}, (proxy, method, args) -> {
            // Object methods never reach a plugin. hashCode and equals use the proxy's identity,
            // and toString gives the kit name followed by the name list.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        return kit.getName() + managerNames;
                }
            }
            // Names are tried in list order. A missing plugin, or one without a public method of
            // the same name and parameter types, is skipped.
            for (String name : managerNames) {
                ThingBaseUniPlugin plugin = getPlugin(context, name);
                if (plugin == null) {
                    continue;
                }
                Method target;
                try {
                    target = plugin.getClass().getMethod(method.getName(), method.getParameterTypes());
                } catch (NoSuchMethodException e) {
                    continue;
                }
                // The container's hash code serves as the id in the report.
                String contextId = String.valueOf(context.hashCode());
                // Reported before the call is made, so a call that then throws is still reported.
                TUNIReportUtils.reportMethodInvoke(context, contextId, name, method.getName());
                try {
                    // For a method without arguments args is null, which Method.invoke accepts.
                    return target.invoke(plugin, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper, so the kit's caller sees the exception the
                    // plugin threw.
                    throw e.getCause();
                }
            }
            // Example: method ping with names [A, B], neither of which has it, fails with "ping is
            // in none of [A, B]".
            throw new UnsupportedOperationException(method.getName() + " is in none of " + managerNames);
        });
    }

    /**
     * Returns a copy taken under the lock, so plugins are called outside it and a plugin created
     * during a loop does not disturb that loop; an unknown container gives an empty list.
     */
    private static synchronized List<ThingBaseUniPlugin> pluginsOf(TUNIContext context) {
        Map<String, ThingBaseUniPlugin> plugins = PLUGINS.get(context);
        return plugins == null ? new ArrayList<>() : new ArrayList<>(plugins.values());
    }

    /**
     * Only registers and reports; plugins are made later, on their first getPlugin.
     */
    public static void onCreate(TUNIContext context) {
        TUNINativeEventManager.getInstance().register(context);
        TUNIReportUtils.reportLifecycle(context, "onCreate");
    }

    public static void onResume(TUNIContext context) {
        synchronized (TUNIApiManager.class) {
            // Marked before the copy is taken, so any plugin created from now on is resumed by
            // getPlugin itself.
            RESUMED.add(context);
        }
        for (ThingBaseUniPlugin plugin : pluginsOf(context)) {
            plugin.onContainerResume();
        }
    }

    public static void onPause(TUNIContext context) {
        synchronized (TUNIApiManager.class) {
            // Cleared first, so a plugin created during or after this pause is not resumed by
            // getPlugin.
            RESUMED.remove(context);
        }
        for (ThingBaseUniPlugin plugin : pluginsOf(context)) {
            plugin.onContainerPause();
        }
    }

    public static void onDestroy(TUNIContext context) {
        // The copy is taken before removal, because afterwards the container has no entry to read.
        List<ThingBaseUniPlugin> plugins = pluginsOf(context);
        synchronized (TUNIApiManager.class) {
            // After removal, a getPlugin for this container builds a fresh plugin map instead of
            // returning the destroyed plugins.
            PLUGINS.remove(context);
            RESUMED.remove(context);
        }
        for (ThingBaseUniPlugin plugin : plugins) {
            plugin.onContainerDestroy();
        }
        // Native events are unregistered only after every plugin has been told of the destroy.
        TUNINativeEventManager.getInstance().unregister(context);
        TUNIReportUtils.reportLifecycle(context, "onDestroy");
    }

    public static void onActivityResult(TUNIContext context, int requestCode, int resultCode, Intent data) {
        // Every plugin of the container sees each result, whatever its request code; none of them
        // claims it.
        for (ThingBaseUniPlugin plugin : pluginsOf(context)) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(TUNIContext context, int requestCode, String[] permissions, int[] grantResults) {
        for (ThingBaseUniPlugin plugin : pluginsOf(context)) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
