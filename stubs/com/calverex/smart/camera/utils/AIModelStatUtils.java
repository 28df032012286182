// Stand-in for the maker's camera statistics utility for AI model pages: with no statistics server, the events go to the log.
package com.calverex.smart.camera.utils;

public final class AIModelStatUtils {

    private AIModelStatUtils() {
    }

    public static void statVideoEditEnter(long stockId) {
        L.i("AIModelStatUtils", "video edit entered, stockId=" + stockId);
    }
}
