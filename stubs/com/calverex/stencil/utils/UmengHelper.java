// Stand-in for the maker's analytics helper (Umeng events): each event is written to the log.
package com.calverex.stencil.utils;

import android.content.Context;
import android.util.Log;

public final class UmengHelper {
    private UmengHelper() {
    }

    public static void event(Context context, String eventId) {
        Log.i("UmengHelper", "event " + eventId);
    }
}
