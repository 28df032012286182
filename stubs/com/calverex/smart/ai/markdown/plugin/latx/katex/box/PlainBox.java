// Stand-in for the typesetting engine: a construct written out as a plain row of its parts.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

abstract class PlainBox extends RowBox {

    PlainBox(@NonNull List<Box> parts) {
        super(parts);
    }

    @NonNull
    static List<Box> parts(@Nullable Paint paint, @NonNull Object... items) {
        List<Box> parts = new ArrayList<>(items.length);
        for (Object item : items) {
            if (item instanceof Box) {
                parts.add((Box) item);
            } else if (item instanceof String && paint != null) {
                parts.add(new TextBox((String) item, paint));
            }
        }
        return parts;
    }
}
