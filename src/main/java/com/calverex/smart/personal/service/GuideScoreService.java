/*
 * Shows follow-up dialogs that ask the user to rate the app or to give feedback.
 * ScoreChoiceListener takes the clicked button of a dialog and forwards a positive answer to the
 * rate dialog and a negative one to the feedback dialog. Confirming the rate dialog opens the
 * app's own store listing through a market URI. Confirming the feedback dialog routes to the
 * chooseFeedbackType page through UrlRouter.
 */
package com.calverex.smart.personal.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.personal.R;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.stencil.app.GlobalConfig;

public class GuideScoreService {

    public static String TAG = "GuideScoreService";

    public final void showRateDialog(final Context context) {
        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                context.getString(R.string.rateDialogTitle),
                context.getString(R.string.rateDialogMessage),
                context.getString(R.string.rateDialogConfirm),
                context.getString(com.calverex.smart.base.R.string.cancel), new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        try {
                            Uri uri = Uri.parse("market://details?id=" + GlobalConfig.getApplication().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // FLAG_ACTIVITY_NEW_TASK lets the store activity start even when
                            // context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    public final void showFeedbackDialog(final Context context) {

        FamilyDialogUtils.showConfirmAndCancelDialog(context,
                context.getString(R.string.feedbackDialogTitle),
                context.getString(R.string.feedbackDialogMessage),
                context.getString(R.string.feedbackDialogConfirm),
                context.getString(com.calverex.smart.base.R.string.cancel), new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        UrlRouter.execute(UrlRouter.makeBuilder(context, "chooseFeedbackType"));
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    public interface GuideScoreServiceFactory {
    }

    /**
     * context and service must be set before the listener is attached, since onClick uses both
     * without checks. A neutral or any other button is ignored.
     */
    static class ScoreChoiceListener implements DialogInterface.OnClickListener  {
        public Context context;
        public GuideScoreService service;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            L.e(GuideScoreService.TAG, "choose:" + which);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                service.showRateDialog(context);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                service.showFeedbackDialog(context);
            }
        }
    }
}
