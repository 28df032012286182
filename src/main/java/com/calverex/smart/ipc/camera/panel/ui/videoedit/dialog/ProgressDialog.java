/*
 * Builds a plain dialog in code: a vertical layout with a title, a percentage text, a horizontal
 * bar from 0 to 100 and a cancel text that calls the caller's listener. setProgress updates the
 * bar and the text together.
 */
package com.calverex.smart.ipc.camera.panel.ui.videoedit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calverex.smart.ipc.camera.panel.ui.R;

/**
 * The video edit page's "making the effect" dialog: a percentage, a bar and a cancel button.
 */
public class ProgressDialog extends Dialog {
    private final TextView percent;
    private final ProgressBar bar;

    public ProgressDialog(Context context, View.OnClickListener cancelListener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 20 dp converted to pixels; at density 2.0 this is 40 px, used around the content and
        // above the cancel text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(R.string.video_edit_converting);
        percent = new TextView(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a max of 100, a percentage goes to the bar unchanged.
        bar.setMax(100);
        TextView cancel = new TextView(context);
        cancel.setId(R.id.video_edit_convert_cancel);
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(0, padding, 0, 0);
        cancel.setOnClickListener(cancelListener);
        root.addView(title);
        root.addView(percent);
        root.addView(bar);
        root.addView(cancel);
        setContentView(root);
        // Runs last, after both views exist, so the text starts at "0%".
        setProgress(0);
    }

    public void setProgress(int percentage) {
        bar.setProgress(percentage);
        // The text shows the raw value, so 150 reads "150%" while the bar stops at full.
        percent.setText(percentage + "%");
    }
}
