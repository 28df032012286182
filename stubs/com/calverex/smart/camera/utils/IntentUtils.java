// Stand-in for the maker's camera utility: starts a camera page with the caller's extras.
package com.calverex.smart.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
}
