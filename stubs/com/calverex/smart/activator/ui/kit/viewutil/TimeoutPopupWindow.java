// Stands in for the activator UI kit's search timeout popup: the message and a button to search
// again.
package com.calverex.smart.activator.ui.kit.viewutil;

import android.app.Activity;
import android.app.AlertDialog;

public final class TimeoutPopupWindow {

    public interface OnClickTimeoutListener {
        void restartScan();
    }

    private TimeoutPopupWindow() {
    }

    public static AlertDialog show(Activity activity, String message, OnClickTimeoutListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.restartScan();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
