package com.calverex.smart.ipc.camera.panel.ui.storage.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The bar over the video in full screen; its buttons are its child views.
 */
public class CameraStorageTopToolBar extends FrameLayout {
    public CameraStorageTopToolBar(Context context) {
        super(context);
    }

    public CameraStorageTopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getChildView(int id) {
        return findViewById(id);
    }
}
