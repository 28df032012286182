// Stand-in for the typesetting engine's scripts: the base with its superscript raised and its subscript lowered beside it.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScriptBox extends Box {

    protected final Box base;
    @Nullable
    protected final Box sup;
    @Nullable
    protected final Box sub;
    protected final float shift;

    public ScriptBox(@NonNull Box base, @Nullable Box sup, @Nullable Box sub, float fontSize) {
        this.base = base;
        this.sup = sup;
        this.sub = sub;
        this.shift = fontSize * 0.35f;
    }

    @Override
    public float getWidth() {
        return base.getWidth() + Math.max(sup != null ? sup.getWidth() : 0f, sub != null ? sub.getWidth() : 0f);
    }

    @Override
    public float getAscent() {
        return Math.max(base.getAscent(), sup != null ? sup.getAscent() + shift : 0f);
    }

    @Override
    public float getDescent() {
        return Math.max(base.getDescent(), sub != null ? sub.getDescent() + shift : 0f);
    }

    @Override
    public void draw(@NonNull Canvas canvas, float x, float baseline) {
        base.draw(canvas, x, baseline);
        float left = x + base.getWidth();
        if (sup != null) sup.draw(canvas, left, baseline - shift);
        if (sub != null) sub.draw(canvas, left, baseline + shift);
    }
}
