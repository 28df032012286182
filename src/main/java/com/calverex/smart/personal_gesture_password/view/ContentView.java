/*
 * Creates a Drawl in attach and keeps it. reset, showError and setIsSuccess forward to that pad,
 * and do nothing if attach has not run yet.
 */
package com.calverex.smart.personal_gesture_password.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the pad of a gesture page: attached into its parent, square, and shown as normal, wrong or
 * accepted.
 */
public class ContentView {
    private final Context context;
    private Drawl drawl;
    private boolean success;

    public ContentView(Context context) {
        this.context = context;
    }

    public void attach(ViewGroup parent, Drawl.GestureCallBack callBack) {
        drawl = new Drawl(context, callBack);
        // Before the parent is laid out, both of its sizes are 0, so the side falls back to
        // MATCH_PARENT for width and height. The pad is then square only if the parent is.
        int side = Math.min(parent.getWidth(), parent.getHeight());
        if (side <= 0) {
            side = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        parent.addView(drawl, new ViewGroup.LayoutParams(side, side));
    }

    public void reset() {
        if (drawl != null) {
            drawl.clear();
        }
    }

    public void showError() {
        if (drawl != null) {
            drawl.setState(Drawl.STATE_ERROR);
        }
    }

    public void setIsSuccess(boolean success) {
        this.success = success;
        // Passing false only stores the flag; the pad keeps whatever color it had.
        if (drawl != null && success) {
            drawl.setState(Drawl.STATE_SUCCESS);
        }
    }
}
