/*
 * Wraps a Dialog whose content is built in code: a spinner, a progress text and a cancel text.
 * Because the dialog is not cancelable, the back key and outside taps do not close it. Only the
 * cancel text or onDestroy closes it. A tap on the cancel text calls the listener, if one is set,
 * and then dismisses. onDestroy dismisses only while the dialog is showing, so it is harmless to
 * call more than once.
 */
package com.calverex.smart.camera.uiview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/** A progress dialog of a download: its percentage, a text and, if asked for, a cancel button. */
public class CloudProgressView {

    public interface OnCancelListener {
        void onCancel();
    }

    private final Dialog dialog;
    private final TextView progressText;
    private final TextView cancelView;
    private OnCancelListener cancelListener;

    public CloudProgressView(Context context) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        root.addView(new ProgressBar(context));
        progressText = new TextView(context);
        root.addView(progressText);
        cancelView = new TextView(context);
        cancelView.setText(android.R.string.cancel);
        cancelView.setPadding(0, 24, 0, 0);
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            // The listener runs first, while the dialog is still showing.
            onDestroy();
        });
        root.addView(cancelView);
        dialog.setContentView(root);
        dialog.setCancelable(false);
    }

    /**
     * Changes only visibility; the click handler stays attached, but a GONE view gets no taps.
     */
    public void isShowCancel(boolean show) {
        cancelView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideProgressText(boolean hide) {
        progressText.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setCancelTxt(String text) {
        cancelView.setText(text);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setProgressTxt(int progress, String text) {
        // %% prints a literal percent sign. setProgressTxt(45, "Downloading") gives "45%
        // Downloading". A null text gives "45% ", which trim turns into "45%". Locale.US keeps the
        // digits ASCII.
        progressText.setText(String.format(Locale.US, "%d%% %s", progress, text == null ? "" : text).trim());
    }

    public CharSequence getProgressTxt() {
        return progressText.getText();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void showDialog() {
        dialog.show();
    }

    public void onDestroy() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
