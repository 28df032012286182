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
    protected Dialog mDialog;
    protected IContentManager mContentManager;

    public IFooterManager(Context context, int layoutRes, BooleanConfirmAndCancelListener listener) {
        this.mContext = context;
        this.mListener = listener;
        if (layoutRes != 0) {
            mContentView = LayoutInflater.from(context).inflate(layoutRes, null);
        }
    }

    public View getContentView(Dialog dialog, IContentManager contentManager) {
        this.mDialog = dialog;
        this.mContentManager = contentManager;
        return mContentView;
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
        if (mListener == null || mListener.onConfirm(contentData())) {
            dismiss();
        }
    }

    protected void cancel() {
        if (mListener == null || mListener.onCancel(contentData())) {
            dismiss();
        }
    }
}
