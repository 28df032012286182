package com.calverex.smart.personal.service;

import android.content.Context;
import android.content.DialogInterface;

import com.calverex.smart.android.common.utils.L;

/**
 * context and service must be set before the dialog is shown, or onClick will throw.
 */
class GuideScoreService$1 implements DialogInterface.OnClickListener  {
    public Context context;
    public GuideScoreService service;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        L.e(GuideScoreService.TAG, "choose:" + which);
        // Positive leads to the rate dialog and negative to the feedback dialog. Any other button,
        // such as neutral, is only logged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            service.showRateDialog(context);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            service.showFeedbackDialog(context);
        }
    }
}
