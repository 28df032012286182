// Stands in for the maker's file utility: whether a path exists (r) and its length (m).
package com.calverex.smart.base.utils;

import java.io.File;

public final class ThingFileUtils {
    private ThingFileUtils() {
    }

    public static boolean r(String path) {
        return path != null && new File(path).exists();
    }

    public static long m(String path) {
        return path == null ? 0L : new File(path).length();
    }
}
