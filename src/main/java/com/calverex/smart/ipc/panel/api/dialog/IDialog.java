package com.calverex.smart.ipc.panel.api.dialog;

import android.app.Dialog;

public interface IDialog {

    void show();

    void dismiss();

    boolean isShowing();

    Dialog getDialog();
}
