// Stand-in for the typesetting engine's SqrtBox: its parts written as plain text in a row.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Paint;

import androidx.annotation.NonNull;

public class SqrtBox extends PlainBox {

    public SqrtBox(@NonNull Box radicand, @NonNull Paint paint) {
        super(parts(paint, "\u221a(", radicand, ")"));
    }
}
