package com.calverex.smart.ai.markdown.plugin.latx.katex;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.calverex.smart.ai.markdown.plugin.latx.katex.box.Box;

/**
 * Android rendering entry points for {@link Parser}.
 */
public final class LatexCoreTypesetting {

    /**
     * Parses KaTeX and returns the layout box.
     *
     * @param latex LaTeX expression.
     * @param fontSize font size in pixels.
     * @param fonts font set used to derive paints and measure glyphs.
     * @return parsed layout box.
     */
    @NonNull
    public static Box typeset(@NonNull String latex, float fontSize, @NonNull FontSet fonts) {
        MathPaints paints = new MathPaints(fonts, fontSize, false);
        Parser parser = new Parser(preprocess(latex), paints);
        return parser.parse();
    }

    /**
     * Creates a black default paint for public helper use.
     */
    @NonNull
    public static Paint createPaint(float fontSize, @NonNull Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        paint.setTypeface(typeface);
        // Stroke width scales with size but is at least 1. 48px gives 2 and 12px gives 1.
        paint.setStrokeWidth(Math.max(1f, fontSize / 24f));
        return paint;
    }

    /**
     * Trims the expression, removes {@code \limits} and {@code \!}, and turns {@code \,} into a space.
     */
    @NonNull
    public static String preprocess(@NonNull String latex) {
        // Trim runs before the replacements, so a trailing \, becomes a trailing space. "x\,"
        // gives "x ".
        return latex.trim().replace("\\limits", "").replace("\\,", " ").replace("\\!", "");
    }

}
