// Stand-in for the maker's event bus (eventbus library): channels by key, or by the methods of an event interface.
package com.calverex.android.eventbus;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class ThingLiveBus {
    private static final Map<String, LiveEvent<Object>> CHANNELS = new HashMap<>();

    private ThingLiveBus() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> LiveEvent<T> with(String key, Class<T> type) {
        LiveEvent<Object> channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new LiveEvent<>();
            CHANNELS.put(key, channel);
        }
        return (LiveEvent<T>) channel;
    }

    public static LiveEvent<Object> with(String key) {
        return with(key, Object.class);
    }

    public static synchronized void remove(String key) {
        CHANNELS.remove(key);
    }

    /**
     * An event interface whose every method names a channel: calling event.refresh() returns the
     * channel "EventClass::refresh", the same one for every caller.
     */
    @SuppressWarnings("unchecked")
    public static <E> E of(Class<E> eventType) {
        return (E) Proxy.newProxyInstance(eventType.getClassLoader(), new Class<?>[]{eventType},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "hashCode":
                                return eventType.hashCode();
                            case "equals":
                                return proxy == args[0];
                            default:
                                return eventType.getName();
                        }
                    }
                    return with(eventType.getName() + "::" + method.getName());
                });
    }
}
