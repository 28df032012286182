/*
 * Controls an android.app.Dialog: shows, dismisses, cancels and exposes it.
 */
package com.calverex.smart.ipc.panel.api.dialog;

import android.app.Dialog;

public interface IDialog {

    void show();

    void dismiss();

    void cancel();

    boolean isShowing();

    Dialog getDialog();
}
