// Stand-in for the typesetting engine's FractionBox: its parts written as plain text in a row.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Paint;

import androidx.annotation.NonNull;

public class FractionBox extends PlainBox {

    public FractionBox(@NonNull Box numerator, @NonNull Box denominator, @NonNull Paint paint) {
        super(parts(paint, numerator, "/", denominator));
    }
}
