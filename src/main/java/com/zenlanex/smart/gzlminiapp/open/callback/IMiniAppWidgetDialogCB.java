package com.zenlanex.smart.gzlminiapp.open.callback;

import android.app.Dialog;

/**
 * Told when a mini app widget dialog shows and when it is dismissed.
 */
public interface IMiniAppWidgetDialogCB {

    void onDialogShow(Dialog dialog);

    void onDialogDismiss(Dialog dialog);
}
