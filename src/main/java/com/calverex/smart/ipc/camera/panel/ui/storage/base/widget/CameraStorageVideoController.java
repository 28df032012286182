/*
 * Routes clicks from its descendants to one listener. setOnChildClickListener stores the listener
 * and walks the whole child tree, giving each view that has an id a click handler that forwards to
 * it.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The controls over the playing video (snapshot, record, speed, mute, full screen); a tap on any
 * of its child buttons goes to one listener.
 */
public class CameraStorageVideoController extends FrameLayout {
    private OnClickListener childClickListener;

    public CameraStorageVideoController(Context context) {
        super(context);
    }

    public CameraStorageVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getChildView(int id) {
        return findViewById(id);
    }

    public void setOnChildClickListener(OnClickListener listener) {
        childClickListener = listener;
        bindChildren(this);
    }

    private void bindChildren(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Views without an id get no handler. Nested groups are walked too, and a group that
            // has an id is bound as well. Views added after this walk are not bound until the
            // listener is set again.
            if (child.getId() != View.NO_ID) {
                child.setOnClickListener(v -> childClickListener.onClick(v));
            }
            if (child instanceof ViewGroup) {
                bindChildren((ViewGroup) child);
            }
        }
    }

    public void setVerticalFullScreenState(boolean fullScreen) {
        setActivated(fullScreen);
    }
}
