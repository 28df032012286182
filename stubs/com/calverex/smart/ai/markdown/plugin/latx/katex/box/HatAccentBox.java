// Stand-in for the typesetting engine's HatAccentBox: its parts written as plain text in a row.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Paint;

import androidx.annotation.NonNull;

public class HatAccentBox extends PlainBox {

    public HatAccentBox(@NonNull Box content, @NonNull Paint paint) {
        super(parts(paint, content, "\u0302"));
    }
}
