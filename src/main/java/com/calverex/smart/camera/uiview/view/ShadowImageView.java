package com.calverex.smart.camera.uiview.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An icon over the video with a soft round shade under it, so it stays readable on any picture. */
public class ShadowImageView extends AppCompatImageView {

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable shade = new ShapeDrawable(new OvalShape());
        shade.getPaint().setColor(0x40000000);
        setBackground(shade);
    }
}
