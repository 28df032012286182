/*
 * A FrameLayout built in code around one ImageView that fills it; the icon setters forward to the
 * image, setIconSize shrinks the image around the centre, and setEnabled passes the state on to
 * the image for state-based drawables.
 */
package com.calverex.smart.ipc.camera.doorbellpanel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A round call button of the doorbell page: one centred icon.
 */
public class MenuItem extends FrameLayout {

    public final ImageView iconView;

    public MenuItem(Context context) {
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Centre gravity matters only once setIconSize makes the image smaller than the frame.
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconSize(int size) {
        // The cast holds because addView gave the image FrameLayout params; the size is in pixels.
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.width = size;
        params.height = size;
        iconView.setLayoutParams(params);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        iconView.setEnabled(enabled);
    }
}
