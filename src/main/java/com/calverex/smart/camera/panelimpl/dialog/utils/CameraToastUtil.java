/*
 * Shows the camera panels' toasts: every public method ends in showGravityToast, which makes the
 * toast on the application context, moves it only for a gravity other than bottom, and shows it.
 * The resource-id overloads first resolve their string on the given context.
 */
package com.calverex.smart.camera.panelimpl.dialog.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts of the camera panels. Tip and error toasts are short toasts of their text.
 */
public final class CameraToastUtil {

    private CameraToastUtil() {
    }

    /**
     * The context must be non-null here, because it resolves resId before the toast is made.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        showGravityToast(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTextToast(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showShortToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showShortToast(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showLongToast(Context context, CharSequence text) {
        showGravityToast(context, text, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    public static void showTipToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showGravityToast(Context context, CharSequence text, int duration, int gravity) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        // BOTTOM leaves the system's default placement; any other gravity, such as Gravity.CENTER,
        // is set with zero x and y offsets.
        if (gravity != Gravity.BOTTOM) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
