// Stand-in for the maker's UI kit progress dialogs (uispecs): one loading dialog at a time.
package com.calverex.smart.uispecs.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calverex.smart.uispecs.component.toast.ThingToast;

public final class ProgressUtils {
    private static Dialog current;

    private ProgressUtils() {
    }

    /** A loading dialog, not shown yet. */
    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, null);
    }

    private static Dialog createLoadingDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            layout.addView(text);
        }
        layout.setBackgroundColor(0xCC000000);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private static Dialog show(Context context, String message) {
        hideLoading();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        current = createLoadingDialog(context, message);
        current.show();
        return current;
    }

    public static void showLoading(Context context) {
        show(context, null);
    }

    public static void showLoading(Context context, String message) {
        show(context, message);
    }

    public static void showLoading(Context context, int messageRes) {
        show(context, context == null ? null : context.getString(messageRes));
    }

    public static void hideLoading() {
        Dialog dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window of a finished activity is gone already
            }
        }
    }

    public static void showProgress(Context context) {
        show(context, null);
    }

    public static void hideProgress() {
        hideLoading();
    }

    /** Shows a loading dialog and returns it. */
    public static Dialog showProgressDialog(Context context) {
        return show(context, null);
    }

    public static Dialog showProgressDialogWithMessage(Context context, String message) {
        return show(context, message);
    }

    public static void hideProgressDialog() {
        hideLoading();
    }

    public static void showLoadingDialog(Context context, String message) {
        show(context, message);
    }

    public static void hideLoadingDialog() {
        hideLoading();
    }

    /** Hides the loading dialog and says the work succeeded. */
    public static void showSuccess(Context context) {
        hideLoading();
        if (context != null) {
            ThingToast.showToast(context, context.getString(android.R.string.ok));
        }
    }

    /** Whether a loading dialog shows; if it does, listener hears when it goes. */
    public static boolean isProgressShowing(DialogInterface.OnDismissListener listener) {
        Dialog dialog = current;
        if (dialog != null && dialog.isShowing()) {
            if (listener != null) {
                dialog.setOnDismissListener(listener);
            }
            return true;
        }
        return false;
    }

    public static void release() {
        hideLoading();
    }
}
