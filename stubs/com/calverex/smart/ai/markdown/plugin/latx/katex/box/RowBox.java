// Stand-in for the typesetting engine's horizontal list: its boxes side by side on one baseline.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RowBox extends Box {

    protected final List<Box> boxes;

    public RowBox(@NonNull List<Box> boxes) {
        this.boxes = new ArrayList<>(boxes);
    }

    @Override
    public float getWidth() {
        float width = 0f;
        for (Box box : boxes) width += box.getWidth();
        return width;
    }

    @Override
    public float getAscent() {
        float ascent = 0f;
        for (Box box : boxes) ascent = Math.max(ascent, box.getAscent());
        return ascent;
    }

    @Override
    public float getDescent() {
        float descent = 0f;
        for (Box box : boxes) descent = Math.max(descent, box.getDescent());
        return descent;
    }

    @Override
    public void draw(@NonNull Canvas canvas, float x, float baseline) {
        float left = x;
        for (Box box : boxes) {
            box.draw(canvas, left, baseline);
            left += box.getWidth();
        }
    }
}
