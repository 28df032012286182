/*
 * Routing runs in three stages: interceptors may rewrite or swallow the builder, the target is
 * reduced to a route name plus extras, and the registry maps that name to a class. A module app
 * class is handed the route, and any other class is started as an activity. Interceptors are built
 * once, lazily, while events skip routing and go straight to the module apps already created.
 */
package com.calverex.smart.api.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.Registry;
import com.calverex.smart.api.module.ModuleApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens routes. A route is a name ({@code family_manage}) or a {@code thingSmart://name?query} URL
 * whose query parameters become extras; a web address opens the {@code thingweb} route. Each name maps to the activity (@ThingPageRoute) or the
 * module app (@ThingRouter) of the program that serves it; a name that nothing serves opens
 * nothing and is logged.
 */
public final class UrlRouter {

    private static final String TAG = "UrlRouter";
    private static final String SCHEME = "thingSmart";
    /**
     * Filled on first use by interceptors(), in registry order; classes that fail to construct are
     * left out.
     */
    private static List<RouterInterceptor> interceptors;

    private UrlRouter() {
    }

    public static String getScheme() {
        return SCHEME;
    }

    public static UrlBuilder makeBuilder(Context context, String target) {
        return new UrlBuilder(context, target);
    }

    public static UrlBuilder makeBuilder(Context context, String target, Bundle extras) {
        return new UrlBuilder(context, target).putExtras(extras);
    }

    public static UrlBuilder makeBuilder(Context context, String target, Bundle extras, int requestCode) {
        return makeBuilder(context, target, extras).setRequestCode(requestCode);
    }

    public static void open(Context context, String url) {
        execute(new UrlBuilder(context, url));
    }

    public static void open(Context context, String url, Bundle extras) {
        execute(makeBuilder(context, url, extras));
    }

    /** Opens the builder's route; returns whether something in the program served it. */
    public static boolean execute(UrlBuilder builder) {
        // Each interceptor sees the builder left by the one before it, but only if guards lets it;
        // a null result ends the loop.
        for (RouterInterceptor interceptor : interceptors()) {
            if (builder == null) {
                break;
            }
            if (guards(interceptor, builder.target)) {
                builder = interceptor.intercept(builder);
            }
        }
        // Null or an empty target is how an interceptor says it handled the route itself, so
        // nothing more opens.
        if (builder == null || builder.target == null || builder.target.isEmpty()) {
            Log.i(TAG, "no route to open");
            return false;
        }
        String name = builder.target;
        Bundle extras = new Bundle();
        if (name.startsWith("http://") || name.startsWith("https://")) {
            extras.putString("Uri", name);
            name = "thingweb";
        } else if (name.contains("://")) {
            Uri uri = Uri.parse(name);
            name = uri.getHost();
            for (String key : uri.getQueryParameterNames()) {
                extras.putString(key, uri.getQueryParameter(key));
            }
        }
        // Builder extras are added last, so they override a query parameter with the same key.
        if (builder.params != null) {
            extras.putAll(builder.params);
        }
        // Without a caller context the Application is used; if that is null too, nothing opens.
        Context context = builder.context != null ? builder.context : MicroContext.getApplication();
        // A URL without a host leaves name null, which counts as unserved.
        String served = name == null ? null : Registry.routeFor(name);
        if (served == null || context == null) {
            Log.w(TAG, "nothing in the program serves route " + builder.target);
            return false;
        }
        Class<?> cls;
        try {
            cls = Class.forName(served);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "route " + name + " names missing class " + served);
            return false;
        }
        // Module apps come from MicroContext, which creates each one once, and get the resolved
        // name, not the raw URL, as their target.
        if (ModuleApp.class.isAssignableFrom(cls)) {
            ModuleApp app = MicroContext.getModuleApp(served);
            if (app == null) {
                return false;
            }
            app.route(context, name, extras, builder.requestCode);
            return true;
        }
        Intent intent = new Intent(context, cls).putExtras(extras);
        try {
            // Only a positive request code from an Activity asks for a result; otherwise the
            // activity starts plainly, and Android needs the new-task flag when the context is not
            // an Activity.
            if (builder.requestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, builder.requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "route " + name + ": " + served + " is not in the manifest");
            return false;
        }
        return true;
    }

    /**
     * An interceptor guards the routes of its own module (the classes under its package's parent)
     * and names that nothing serves, which it may turn into served ones.
     */
    private static boolean guards(RouterInterceptor interceptor, String target) {
        // Resolves the name the same way execute does, on the target as already rewritten by
        // earlier interceptors.
        String name = target;
        if (name != null && name.contains("://")) {
            name = name.startsWith("http://") || name.startsWith("https://") ? "thingweb" : Uri.parse(name).getHost();
        }
        String served = name == null ? null : Registry.routeFor(name);
        // Unserved names reach every interceptor, so any of them can redirect them.
        if (served == null) {
            return true;
        }
        String pkg = interceptor.getClass().getName();
        // Drops the simple class name, and the next line drops one more segment: for interceptor
        // a.b.route.X this gives a.b.route, then a.b, so it guards served classes starting with
        // a.b.
        pkg = pkg.substring(0, Math.max(pkg.lastIndexOf('.'), 0));
        return served.startsWith(pkg.substring(0, Math.max(pkg.lastIndexOf('.'), 0)) + ".");
    }

    private static synchronized List<RouterInterceptor> interceptors() {
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            for (String name : Registry.interceptors()) {
                try {
                    interceptors.add((RouterInterceptor) Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    Log.e(TAG, "cannot create route interceptor " + name, e);
                }
            }
        }
        return interceptors;
    }

    /** Sends an event to every started module app. */
    public static void sendEvent(String event, Bundle data) {
        // getModuleApps returns a copy, so only apps already created hear the event, and an app
        // created meanwhile does not disturb the loop.
        for (ModuleApp app : MicroContext.getModuleApps()) {
            app.invokeEvent(event, data);
        }
    }

    public static void triggerEvent(String event) {
        sendEvent(event, new Bundle());
    }
}
