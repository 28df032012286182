/*
 * Base of the family list popup. show() puts a content view into a focusable popup window, and
 * subclasses choose the width and where it opens. The last window is kept, so isShowing() and
 * dismiss() act on it; before any show they return false and do nothing.
 */
package com.calverex.smart.familylist.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** The popup that holds the family list; where it opens is up to the device kind. */
public abstract class HomeFamilyPopup {
    protected final Activity activity;
    protected PopupWindow window;

    protected HomeFamilyPopup(Activity activity) {
        this.activity = activity;
    }

    public Boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    public void show(View contentView, View anchorView, Runnable onDismiss) {
        // A view can have only one parent, so the content is detached from its old container
        // first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        window = new PopupWindow(contentView, width(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background lets outside touches take effect, so tapping outside closes
        // the popup.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        // onDismiss runs however the popup closes. It must not be null, because the method
        // reference is taken here.
        window.setOnDismissListener(onDismiss::run);
        showAt(window, anchorView);
    }

    protected abstract int width();

    protected abstract void showAt(PopupWindow window, View anchorView);
}
