/*
 * Draws a block formula's async drawable centered on its line, and tints a KaTeX-rendered result
 * with the span's color just before each draw.
 */
package com.calverex.smart.ai.markdown.plugin.latx;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.calverex.smart.ai.markdown.plugin.latx.katex.KatexDrawable;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawableSpan;

/**
 * Span of a block formula, centered on its line; a rendered formula takes the span's color.
 */
public class JLatexAsyncDrawableSpan extends AsyncDrawableSpan {

    @NonNull
    public final JLatextAsyncDrawable drawable;
    @ColorInt
    public final int color;

    public JLatexAsyncDrawableSpan(@NonNull MarkwonTheme theme, @NonNull JLatextAsyncDrawable drawable, @ColorInt int color) {
        // False tells AsyncDrawableSpan that the replacement text is not a link.
        super(theme, drawable, ALIGN_CENTER, false);
        this.drawable = drawable;
        this.color = color;
    }

    @Override
    public void draw(@NonNull android.graphics.Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull android.graphics.Paint paint) {
        // Tinting on every draw applies the color once the result arrives; a missing result, or
        // any other kind of drawable, is drawn untinted.
        if (drawable.hasResult() && drawable.getResult() instanceof KatexDrawable) {
            ((KatexDrawable) drawable.getResult()).setTintColor(color);
        }
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }
}
