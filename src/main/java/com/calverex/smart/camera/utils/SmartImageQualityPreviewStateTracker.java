/*
 * Keeps one Boolean per camera and scene in a static concurrent map, keyed as devId + "|" + scene.
 * updatePreviewState notifies listeners only when a pair is first set or its value changes.
 * addIfAbsent keeps each listener in the list once.
 */
package com.calverex.smart.camera.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which camera scenes are showing a live picture now; listeners hear of each change.
 */
public final class SmartImageQualityPreviewStateTracker {
    private static final Map<String, Boolean> STATES = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private SmartImageQualityPreviewStateTracker() {
    }

    public interface Listener {
        void onPreviewStateChanged(String devId, String scene, boolean isPreviewing);
    }

    public static void addListener(Listener listener) {
        LISTENERS.addIfAbsent(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static boolean isPreviewing(String devId, String scene) {
        // A pair never updated reads as not previewing. Example: devId "a1" and scene "live" use
        // the key "a1|live".
        return Boolean.TRUE.equals(STATES.get(devId + "|" + scene));
    }

    public static void updatePreviewState(String devId, String scene, boolean isPreviewing) {
        Boolean old = STATES.put(devId + "|" + scene, isPreviewing);
        // old is unboxed, so values are compared. The first update of a pair notifies even when it
        // is false.
        if (old == null || old != isPreviewing) {
            for (Listener listener : LISTENERS) {
                listener.onPreviewStateChanged(devId, scene, isPreviewing);
            }
        }
    }
}
