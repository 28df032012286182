// Stand-in for the KaTeX-style typesetting engine's box model: lays a formula out as plain text on one baseline.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

public abstract class Box {

    public abstract float getWidth();

    /** Distance from the top of the box to its baseline. */
    public abstract float getAscent();

    public abstract float getDescent();

    public float getHeight() {
        return getAscent() + getDescent();
    }

    /** Draws the box with its left edge at x and its baseline at baseline. */
    public abstract void draw(@NonNull Canvas canvas, float x, float baseline);
}
