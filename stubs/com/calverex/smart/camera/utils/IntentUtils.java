// Stand-in for the maker's camera utility: starts a camera page with the caller's extras; a page that no file of the program holds opens nothing and is logged.
package com.calverex.smart.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class IntentUtils {

    private IntentUtils() {
    }

    public static void startActivity(Context context, Bundle bundle, int requestCode, Class<?> page) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, page);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Bundle bundle, int requestCode, String pageClassName) {
        Class<?> page = pageClass(pageClassName);
        if (page != null) {
            startActivity(context, bundle, requestCode, page);
        }
    }

    /** The page class of that name; null, and logged, when no file of the program holds it. */
    public static Class<?> pageClass(String pageClassName) {
        try {
            return Class.forName(pageClassName);
        } catch (ClassNotFoundException e) {
            Log.w("IntentUtils", "nothing in the program serves page " + pageClassName);
            return null;
        }
    }
}
