/*
 * Draws a left-to-right fade from transparent to black and shows or hides it through its alpha; it
 * starts hidden.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/** A fade at the end of the preview strip, shown while more items lie beyond it. */
public class GradientView extends View {

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.TRANSPARENT, Color.BLACK}));
        setAlpha(0f);
    }

    public void setGradientVisible(boolean visible) {
        setAlpha(visible ? 1f : 0f);
    }

    public void reset() {
        // Any running alpha animation is stopped first so it cannot overwrite the hidden state.
        animate().cancel();
        setAlpha(0f);
    }
}
