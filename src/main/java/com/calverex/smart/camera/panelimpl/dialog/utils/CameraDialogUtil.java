/*
 * Builds the camera panels' dialogs from one shared instance: each method starts a new
 * DialogBuilder, sets the given texts, flags and click listener, and returns the end of the chain
 * as the dialog type asked for. Nothing is stored between calls, so the methods may be called in
 * any order.
 */
package com.calverex.smart.camera.panelimpl.dialog.utils;

import android.content.Context;

import com.calverex.smart.ipc.panel.api.dialog.DialogBuilder;
import com.calverex.smart.ipc.panel.api.dialog.IDialog;
import com.calverex.smart.ipc.panel.api.dialog.IProgressDialog;

/**
 * The camera panels' dialog factory: confirm/cancel dialogs and progress dialogs.
 */
public final class CameraDialogUtil {

    /**
     * Made once when the class loads; because the constructor is private, getDialogFactory is the
     * only way to reach the methods.
     */
    private static final CameraDialogUtil FACTORY = new CameraDialogUtil();

    private CameraDialogUtil() {
    }

    public static CameraDialogUtil getDialogFactory() {
        return FACTORY;
    }

    public IDialog getConfirmAndCancelDialog(Context context, String title, String content, String confirm,
                                             String cancel, boolean cancelable, boolean canceledOnTouchOutside,
                                             DialogBuilder.DialogClick listener) {
        // All arguments reach the builder unchanged; nothing is checked or defaulted here.
        return new DialogBuilder(context)
                .setTitle(title)
                .setContent(content)
                .setConfirmText(confirm)
                .setCancelText(cancel)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setDialogClick(listener);
    }

    /** A progress dialog; with a listener it has a cancel button. */
    public IProgressDialog getProgressDialog(Context context, String title, boolean cancelable,
                                             boolean canceledOnTouchOutside, boolean withProgress,
                                             DialogBuilder.DialogClick listener) {
        // The cancel text is the platform's cancel string only when a listener is given, and null
        // otherwise; content and confirm text are never set here.
        return new DialogBuilder(context)
                .setTitle(title)
                .setCancelText(listener == null ? null : context.getString(android.R.string.cancel))
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setProgressBar(withProgress)
                .setDialogClick(listener);
    }

    /** A waiting dialog without buttons. */
    public IDialog getLoadingDialog(Context context, String title, String content, boolean cancelable,
                                    boolean canceledOnTouchOutside) {
        // Unlike the other two methods, this sets no button text and no click listener.
        return new DialogBuilder(context)
                .setTitle(title)
                .setContent(content)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
