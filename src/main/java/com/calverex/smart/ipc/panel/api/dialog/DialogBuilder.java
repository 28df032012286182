/*
 * Setters only record settings; getDialog builds the AlertDialog from them once and keeps it, and
 * show, dismiss, cancel, isShowing and setProgress act on that cached dialog. Buttons are added
 * without handlers and wired after showing, so each click goes through the DialogClick first.
 */
package com.calverex.smart.ipc.panel.api.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ProgressBar;

/**
 * A camera dialog: title, message, confirm and cancel buttons whose clicks go to the listener
 * (which returns whether the dialog closes), and an optional progress bar.
 */
public class DialogBuilder implements IProgressDialog {

    public enum CLICK {
        TYPE_CONFIRM,
        TYPE_CANCEL
    }

    public interface DialogClick {
        boolean onClick(DialogBuilder dialog, CLICK btn);
    }

    private final Context context;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * Both default to true: back and an outside tap close the dialog unless turned off before it
     * is built.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean withProgress;
    private DialogClick listener;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    /**
     * Held so that a setProgress made before the bar exists is applied when getDialog creates it.
     */
    private int progress;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public DialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogBuilder setProgressBar(boolean withProgress) {
        this.withProgress = withProgress;
        return this;
    }

    public DialogBuilder setDialogClick(DialogClick listener) {
        this.listener = listener;
        return this;
    }

    public String getContent() {
        return content;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public Dialog getDialog() {
        // Built once: title, message, buttons, cancel flags and the progress bar are fixed at this
        // point, while the click listener is read at click time, so setDialogClick still works
        // afterwards.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.setMessage(content);
            }
            if (withProgress) {
                // Max is 100, so progress reads as percent: setProgress(40, text) fills two fifths
                // of the bar.
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(100);
                progressBar.setProgress(progress);
                builder.setView(progressBar);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                // A null handler plus a listener set on the Button after showing replaces
                // AlertDialog's own dismiss on click, so the dialog closes only when the
                // DialogClick allows it.
                builder.setPositiveButton(confirmText, null);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                builder.setNegativeButton(cancelText, null);
            }
            dialog = builder.create();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Callers may show the dialog itself (getDialog().show()): the buttons are bound when it shows.
            dialog.setOnShowListener(d -> {
                bindButton(DialogInterface.BUTTON_POSITIVE, CLICK.TYPE_CONFIRM);
                bindButton(DialogInterface.BUTTON_NEGATIVE, CLICK.TYPE_CANCEL);
            });
        }
        return dialog;
    }

    private void bindButton(int which, CLICK click) {
        // A missing button is skipped rather than throwing.
        if (dialog.getButton(which) == null) {
            return;
        }
        dialog.getButton(which).setOnClickListener(v -> {
            // With no listener any click closes the dialog; with one, returning false keeps it
            // open.
            if (listener == null || listener.onClick(this, click)) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void show() {
        getDialog().show();
        // Binds at once after showing; the show listener runs later and binds again, which only
        // sets an equal listener.
        bindButton(DialogInterface.BUTTON_POSITIVE, CLICK.TYPE_CONFIRM);
        bindButton(DialogInterface.BUTTON_NEGATIVE, CLICK.TYPE_CANCEL);
    }

    @Override
    public void dismiss() {
        // Before getDialog has built the dialog, dismiss and cancel do nothing; cancel also goes
        // through the dialog's cancel path, which dismiss skips.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setProgress(int progress, String text) {
        this.progress = progress;
        // The text replaces content, so getContent returns it and a dialog built later shows it as
        // its message.
        content = text;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (dialog != null) {
            dialog.setMessage(text);
        }
    }
}
