// Stand-in for the typesetting engine's over/under brace: the braced content as plain text.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Paint;

import androidx.annotation.NonNull;

public class BraceAccentBox extends PlainBox {

    public final boolean over;

    public BraceAccentBox(@NonNull Box content, @NonNull Paint paint, boolean over) {
        super(parts(paint, content));
        this.over = over;
    }
}
