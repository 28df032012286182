package com.calverex.smart.ai.markdown.plugin.latx.katex;

import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

/**
 * Paints of one style and size: letters in math italic, digits, symbols and operator names
 * upright, unless a font command ({@code \mathrm}, {@code \mathit}, {@code \mathbf},
 * {@code \text}) chose one face for all.
 */
final class MathPaints {

    static final int STYLE_MATH = 0;
    static final int STYLE_ROMAN = 1;
    static final int STYLE_ITALIC = 2;
    static final int STYLE_BOLD = 3;

    @NonNull
    final FontSet fonts;
    final float fontSize;
    /** Text mode: every character upright in the regular face. */
    final boolean textMode;
    final int style;

    MathPaints(@NonNull FontSet fonts, float fontSize, boolean textMode) {
        this(fonts, fontSize, textMode, STYLE_MATH);
    }

    MathPaints(@NonNull FontSet fonts, float fontSize, boolean textMode, int style) {
        this.fonts = fonts;
        this.fontSize = fontSize;
        this.textMode = textMode;
        this.style = style;
    }

    @NonNull
    Paint textPaint() {
        return paint(style == STYLE_BOLD ? fonts.bold : style == STYLE_ITALIC ? fonts.italic : fonts.regular);
    }

    @NonNull
    Paint paintForChar(char ch) {
        if (textMode || !Character.isLetter(ch)) {
            return textPaint();
        }
        switch (style) {
            case STYLE_ROMAN:
                return paint(fonts.regular);
            case STYLE_ITALIC:
                return paint(fonts.italic);
            case STYLE_BOLD:
                return paint(fonts.mathBoldItalic);
            default:
                return paint(fonts.mathItalic);
        }
    }

    @NonNull
    Paint paintForCommand(@NonNull String command) {
        // Lower-case Greek letters are italic like Latin ones; operators and capitals are upright.
        final String symbol = Parser.symbolFor(command);
        if (symbol.length() == 1 && Character.isLowerCase(symbol.charAt(0))) {
            return paintForChar(symbol.charAt(0));
        }
        return textPaint();
    }

    @NonNull
    MathPaints roman() {
        return new MathPaints(fonts, fontSize, textMode, STYLE_ROMAN);
    }

    @NonNull
    MathPaints italic() {
        return new MathPaints(fonts, fontSize, textMode, STYLE_ITALIC);
    }

    @NonNull
    MathPaints bold() {
        return new MathPaints(fonts, fontSize, textMode, STYLE_BOLD);
    }

    @NonNull
    MathPaints plainText() {
        return new MathPaints(fonts, fontSize, true, STYLE_ROMAN);
    }

    @NonNull
    MathPaints scaled(float scale) {
        return new MathPaints(fonts, fontSize * scale, textMode, style);
    }

    @NonNull
    private Paint paint(@NonNull Typeface typeface) {
        return LatexCoreTypesetting.createPaint(fontSize, typeface);
    }
}
