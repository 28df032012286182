// Stand-in for the typesetting engine's cases: each case on its own line after an opening brace.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import java.util.List;

public class CasesBox extends MatrixBox {

    public CasesBox(@NonNull List<List<Box>> cells, @NonNull Paint paint) {
        super(cells, paint, "{ ", "");
    }
}
