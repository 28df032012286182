// Stand-in for the maker's UI kit dialog footer (uispecs): the buttons of a kit dialog.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class IFooterManager {
    protected final Context mContext;
    protected View mContentView;
    protected final BooleanConfirmAndCancelListener mListener;
    protected boolean confirmAutoDismiss;
    protected boolean cancelAutoDismiss;
    protected Dialog mDialog;
    protected IContentManager mContentManager;

    public IFooterManager(Context context, int layoutRes, BooleanConfirmAndCancelListener listener) {
        this.mContext = context;
        this.mListener = listener;
        if (layoutRes != 0) {
            mContentView = LayoutInflater.from(context).inflate(layoutRes, null);
        }
    }

    public View getContentView(Dialog dialog) {
        this.mDialog = dialog;
        return mContentView;
    }

    /** The content whose data the listener gets. */
    public void setContentManager(IContentManager contentManager) {
        this.mContentManager = contentManager;
    }

    /** Whether confirm closes the dialog whatever the listener answers. */
    public void setConfirmAutoDismiss(boolean value) {
        confirmAutoDismiss = value;
    }

    /** Whether cancel closes the dialog whatever the listener answers. */
    public void setCancelAutoDismiss(boolean value) {
        cancelAutoDismiss = value;
    }

    protected Object contentData() {
        return mContentManager == null ? null : mContentManager.getData();
    }

    protected void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /** Asks the listener; a true answer (or no listener) closes the dialog. */
    protected void confirm() {
        boolean close = mListener == null || mListener.onConfirm(contentData());
        if (close || confirmAutoDismiss) {
            dismiss();
        }
    }

    protected void cancel() {
        boolean close = mListener == null || mListener.onCancel(contentData());
        if (close || cancelAutoDismiss) {
            dismiss();
        }
    }
}
