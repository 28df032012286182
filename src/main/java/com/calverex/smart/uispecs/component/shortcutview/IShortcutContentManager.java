package com.calverex.smart.uispecs.component.shortcutview;

import android.content.Context;

import com.calverex.smart.dp.parser.api.IDpParser;
import com.calverex.smart.uispecs.component.dialog.IContentManager;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;

/**
 * The content of one page of a quick-control dialog, which shows a dp's value and takes a new one.
 */
public abstract class IShortcutContentManager extends IContentManager {

    public IShortcutContentManager(Context context, int layoutRes, IDialogListener listener) {
        super(context, layoutRes, listener);
    }

    /** Shows the dp's value as its parser reads it. */
    public abstract void applyValue(Object value, IDpParser parser);
}
