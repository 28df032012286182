// Stand-in for the typesetting engine's arrays: rows stacked under each other, cells spaced apart in plain text.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MatrixBox extends Box {

    protected final List<Box> rows = new ArrayList<>();

    public MatrixBox(@NonNull List<List<Box>> cells, @NonNull Paint paint, boolean parenthesized, boolean aligned) {
        this(cells, paint, parenthesized ? "(" : "", parenthesized ? ")" : "");
    }

    protected MatrixBox(@NonNull List<List<Box>> cells, @NonNull Paint paint, @NonNull String open, @NonNull String close) {
        for (List<Box> row : cells) {
            List<Box> parts = new ArrayList<>();
            if (open.length() > 0) parts.add(new TextBox(open, paint));
            for (int i = 0; i < row.size(); i++) {
                if (i > 0) parts.add(new TextBox("  ", paint));
                parts.add(row.get(i));
            }
            if (close.length() > 0) parts.add(new TextBox(close, paint));
            rows.add(new RowBox(parts));
        }
    }

    @Override
    public float getWidth() {
        float width = 0f;
        for (Box row : rows) width = Math.max(width, row.getWidth());
        return width;
    }

    @Override
    public float getAscent() {
        return rows.isEmpty() ? 0f : rows.get(0).getAscent();
    }

    @Override
    public float getDescent() {
        float height = 0f;
        for (Box row : rows) height += row.getHeight();
        return height - getAscent();
    }

    @Override
    public void draw(@NonNull Canvas canvas, float x, float baseline) {
        float top = baseline - getAscent();
        for (Box row : rows) {
            row.draw(canvas, x, top + row.getAscent());
            top += row.getHeight();
        }
    }
}
