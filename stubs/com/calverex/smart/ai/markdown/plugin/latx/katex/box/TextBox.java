// Stand-in for the typesetting engine's glyph run: the text drawn with its paint.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

public class TextBox extends Box {

    private final String text;
    private final Paint paint;

    public TextBox(@NonNull String text, @NonNull Paint paint) {
        this.text = text;
        this.paint = paint;
    }

    @NonNull
    public String getText() {
        return text;
    }

    @Override
    public float getWidth() {
        return paint.measureText(text);
    }

    @Override
    public float getAscent() {
        return -paint.getFontMetrics().ascent;
    }

    @Override
    public float getDescent() {
        return paint.getFontMetrics().descent;
    }

    @Override
    public void draw(@NonNull Canvas canvas, float x, float baseline) {
        canvas.drawText(text, x, baseline, paint);
    }
}
