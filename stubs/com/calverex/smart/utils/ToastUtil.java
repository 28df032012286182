// Stand-in for the maker's toast utilities (base utils library).
package com.calverex.smart.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int messageRes) {
        if (context != null) {
            showToast(context, context.getString(messageRes));
        }
    }

    public static void showShortToast(Context context, int messageRes) {
        showToast(context, messageRes);
    }

    public static void showSuccessToast(Context context, int messageRes) {
        showToast(context, messageRes);
    }

    public static void showMessageToast(Context context, String message) {
        showToast(context, message);
    }

    /** Shows the error of an outside service, given as its code. */
    public static void showErrorToast(Context context, int errorCode) {
        showToast(context, "Error " + errorCode);
    }
}
