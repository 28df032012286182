// Stand-in for the maker's UI kit shortcut dialog (uispecs): a dialog that keeps its content manager.
package com.calverex.smart.uispecs.component.shortcutview.api;

import android.app.Dialog;
import android.content.Context;

import com.calverex.smart.uispecs.component.dialog.IContentManager;

public class ShortcutDialog extends Dialog {
    private IContentManager contentManager;

    public ShortcutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setContentManager(IContentManager contentManager) {
        this.contentManager = contentManager;
    }

    /** centered: the dialog sits in the middle of the screen, else at the bottom. */
    public void setCentered(boolean centered) {
        if (getWindow() != null) {
            getWindow().setGravity(centered ? android.view.Gravity.CENTER : android.view.Gravity.BOTTOM);
        }
    }

    public IContentManager getContentManager() {
        return contentManager;
    }
}
