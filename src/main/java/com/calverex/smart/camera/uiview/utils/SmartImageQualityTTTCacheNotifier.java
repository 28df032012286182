/*
 * Keeps one static, process-wide list of listeners. register ignores null and duplicates.
 * notifyChanged calls each listener in order on the calling thread. The copy-on-write list lets a
 * listener unregister itself during a notify without breaking the loop.
 */
package com.calverex.smart.camera.uiview.utils;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the registered listeners when a camera's cached picture-enhancement model changes. */
public final class SmartImageQualityTTTCacheNotifier {

    public interface Listener {
        void onSmartImageQualityTTTCacheChanged(@NonNull String devId);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private SmartImageQualityTTTCacheNotifier() {
    }

    public static void register(Listener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(Listener listener) {
        // Removing a listener that was never registered does nothing.
        LISTENERS.remove(listener);
    }

    public static void notifyChanged(@NonNull String devId) {
        for (Listener listener : LISTENERS) {
            listener.onSmartImageQualityTTTCacheChanged(devId);
        }
    }
}
