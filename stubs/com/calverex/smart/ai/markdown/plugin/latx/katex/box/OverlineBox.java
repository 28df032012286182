// Stand-in for the typesetting engine's OverlineBox: its parts written as plain text in a row.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Paint;

import androidx.annotation.NonNull;

public class OverlineBox extends PlainBox {

    public OverlineBox(@NonNull Box content, @NonNull Paint paint) {
        super(parts(paint, content));
    }
}
