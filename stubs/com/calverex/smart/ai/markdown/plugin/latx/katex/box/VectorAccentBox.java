// Stand-in for the typesetting engine's VectorAccentBox: its parts written as plain text in a row.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Paint;

import androidx.annotation.NonNull;

public class VectorAccentBox extends PlainBox {

    public VectorAccentBox(@NonNull Box content, @NonNull Paint paint) {
        super(parts(paint, content, "\u20d7"));
    }
}
