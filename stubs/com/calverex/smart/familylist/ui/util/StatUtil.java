// Stand-in for the family list kit's statistics (events go to the maker's analytics; here, the log).
package com.calverex.smart.familylist.ui.util;

import android.util.Log;

public final class StatUtil {
    private StatUtil() {
    }

    public static void trackEvent(String eventId) {
        Log.i("StatUtil", "event " + eventId);
    }
}
