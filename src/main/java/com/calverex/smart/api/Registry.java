package com.calverex.smart.api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the build found in the program's sources (scripts/framework_registry.py): services under
 * their abstract class, module apps, the class that serves each route name and the route
 * interceptors, and the pipeline manager's tasks under the pipeline they run in. Read once from
 * every {@value #RESOURCE} on the class path.
 */
public final class Registry {

    public static final String RESOURCE = "com/calverex/smart/api/registry.txt";
    private static final String TAG = "Registry";

    private static Map<String, String> services;
    private static List<String> modules;
    private static Map<String, String> routes;
    private static List<String> interceptors;
    private static Map<String, List<String>> pipelines;

    private Registry() {
    }

    /** Abstract service class name to implementation class name. */
    public static synchronized Map<String, String> services() {
        load();
        return services;
    }

    public static synchronized List<String> moduleApps() {
        load();
        return modules;
    }

    public static synchronized List<String> interceptors() {
        load();
        return interceptors;
    }

    /** The task classes of the pipeline {@code name} (login, logout, home_idle). */
    public static synchronized List<String> pipelineTasks(String name) {
        load();
        List<String> tasks = pipelines.get(name);
        return tasks == null ? new ArrayList<>() : tasks;
    }

    /** The class (activity or module app) that serves {@code name}, or null. */
    public static synchronized String routeFor(String name) {
        load();
        return routes.get(name);
    }

    private static void load() {
        if (services != null) {
            return;
        }
        services = new LinkedHashMap<>();
        modules = new ArrayList<>();
        routes = new HashMap<>();
        interceptors = new ArrayList<>();
        pipelines = new HashMap<>();
        try {
            Enumeration<URL> urls = Registry.class.getClassLoader().getResources(RESOURCE);
            while (urls.hasMoreElements()) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        urls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        String[] f = line.trim().split("\\s+");
                        if (f.length == 3 && f[0].equals("service")) {
                            services.put(f[1], f[2]);
                        } else if (f.length == 2 && f[0].equals("module")) {
                            modules.add(f[1]);
                        } else if (f.length == 3 && f[0].equals("route")) {
                            routes.put(f[1], f[2]);
                        } else if (f.length == 2 && f[0].equals("interceptor")) {
                            interceptors.add(f[1]);
                        } else if (f.length == 3 && f[0].equals("pipeline")) {
                            pipelines.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + RESOURCE, e);
        }
    }
}
