// Stand-in for the typesetting engine's extensible arrow: the arrow followed by its labels as plain text.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class XArrowBox extends PlainBox {

    public enum Direction {
        RIGHT("\u2192"),
        LEFT("\u2190"),
        BOTH("\u2194");

        final String arrow;

        Direction(String arrow) {
            this.arrow = arrow;
        }
    }

    public XArrowBox(@NonNull Box above, @Nullable Box below, @NonNull Paint paint, @NonNull Direction direction) {
        super(parts(paint, direction.arrow, above, below));
    }
}
