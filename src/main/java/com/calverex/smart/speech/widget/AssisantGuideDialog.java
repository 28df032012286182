/*
 * A dialog holding one padded text tip for the speech guide, built through the nested Builder.
 */
package com.calverex.smart.speech.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calverex.sample.R;

public class AssisantGuideDialog extends Dialog {

    public AssisantGuideDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AssisantGuideDialog create() {
            AssisantGuideDialog dialog = new AssisantGuideDialog(context);
            TextView tip = new TextView(context);
            // Converts 24 dp to pixels and rounds the result; for example, density 2.75 gives 66
            // px on every side.
            int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
            tip.setPadding(padding, padding, padding, padding);
            tip.setText(R.string.speech_guide_tip);
            dialog.setContentView(tip);
            // A touch outside the dialog cancels it, so it can go away without any button being
            // pressed.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
