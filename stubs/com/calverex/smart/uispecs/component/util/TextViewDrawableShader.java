// Stand-in for the maker's UI kit text view drawable tint (uispecs): sets and tints a text view's compound drawables.
package com.calverex.smart.uispecs.component.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

public final class TextViewDrawableShader {
    private TextViewDrawableShader() {
    }

    /** drawables: start, top, end and bottom; each one given is tinted with tint. */
    public static void tintDrawables(TextView textView, Drawable[] drawables, ColorStateList tint) {
        if (textView == null || drawables == null) {
            return;
        }
        Drawable[] tinted = new Drawable[4];
        for (int i = 0; i < 4 && i < drawables.length; i++) {
            Drawable d = drawables[i];
            if (d != null) {
                d = DrawableCompat.wrap(d.mutate());
                DrawableCompat.setTintList(d, tint);
            }
            tinted[i] = d;
        }
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(tinted[0], tinted[1], tinted[2], tinted[3]);
    }
}
