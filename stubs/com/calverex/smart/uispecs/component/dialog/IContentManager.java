// Stand-in for the maker's UI kit dialog content (uispecs): the middle part of a kit dialog.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class IContentManager {
    /** The content view. */
    protected View a;
    /** The dialog's context. */
    protected WeakReference<Context> b;
    protected IDialogListener listener;

    public IContentManager(Context context, int layoutRes, IDialogListener listener) {
        this.b = new WeakReference<>(context);
        this.listener = listener;
        if (context != null && layoutRes != 0) {
            a = LayoutInflater.from(context).inflate(layoutRes, null);
        }
    }

    public IContentManager(Context context, View contentView, IDialogListener listener) {
        this.b = new WeakReference<>(context);
        this.listener = listener;
        this.a = contentView;
    }

    public View getContentView(Dialog dialog) {
        return a;
    }

    /** What the content holds now, handed to the listener on confirm. */
    public abstract Object getData();

    public WeakReference<Context> getContextRef() {
        return b;
    }

    public IDialogListener getDialogListener() {
        return listener;
    }
}
