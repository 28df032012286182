/*
 * Logs every failed request, then shows a short toast when a context is given; showError is the
 * same call.
 */
package com.calverex.smart.network.error.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/** Tells the user that a request failed: its message, or its error code when it came without one. */
public final class NetworkErrorHandler {
    private static final String TAG = "NetworkErrorHandler";

    private NetworkErrorHandler() {
    }

    public static void showErrorTip(Context context, String errorCode, String errorMsg) {
        Log.w(TAG, "request failed, code=" + errorCode + ", msg=" + errorMsg);
        if (context == null) {
            return;
        }
        // With errorMsg "" and code "500" the toast shows "500"; when both are empty nothing is
        // shown.
        String text = !TextUtils.isEmpty(errorMsg) ? errorMsg : errorCode;
        if (!TextUtils.isEmpty(text)) {
            // The application context is used so the toast does not hold the calling screen.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showError(Context context, String errorCode, String errorMsg) {
        showErrorTip(context, errorCode, errorMsg);
    }
}
