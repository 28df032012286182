package com.calverex.smart.ipc.camera.multi.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adds the layers of a camera tile in order: a view goes above those of a lower or equal level
 * and below those of a higher one.
 */
public final class ViewUtil {
    private static final Map<View, ViewLevel> LEVELS = new WeakHashMap<>();

    public enum ViewLevel {
        NONE,
        LOW,
        MEDIUM,
        HIGH
    }

    private ViewUtil() {
    }

    public static void addView(ViewGroup parent, View child, ViewLevel level) {
        int index = 0;
        while (index < parent.getChildCount()) {
            ViewLevel other = LEVELS.get(parent.getChildAt(index));
            if (other != null && other.ordinal() > level.ordinal()) {
                break;
            }
            index++;
        }
        LEVELS.put(child, level);
        parent.addView(child, index);
    }
}
