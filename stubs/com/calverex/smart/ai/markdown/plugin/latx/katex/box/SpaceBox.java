// Stand-in for the typesetting engine's glue: empty horizontal space.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

public class SpaceBox extends Box {

    private final float width;

    public SpaceBox(float width) {
        this.width = width;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getAscent() {
        return 0f;
    }

    @Override
    public float getDescent() {
        return 0f;
    }

    @Override
    public void draw(@NonNull Canvas canvas, float x, float baseline) {
    }
}
