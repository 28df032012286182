/*
 * Holds the seven typefaces used to draw math glyphs, one for each style role. createDefault()
 * builds them from the system serif family, with the math and AMS roles reusing the plain serif
 * styles. createFromContext() tries to load each face from the app's assets under a fixed folder,
 * and falls back to a serif style or to an already loaded face when that fails. Either factory
 * always returns a complete set with no null members.
 */
package com.calverex.smart.ai.markdown.plugin.latx.katex;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

final class FontSet {
    /**
     * KaTeX Main regular.
     */
    public final Typeface regular;

    /**
     * KaTeX Main italic.
     */
    public final Typeface italic;

    /**
     * KaTeX Math italic.
     */
    public final Typeface mathItalic;

    /**
     * KaTeX Main bold.
     */
    public final Typeface bold;

    /**
     * KaTeX Main bold italic.
     */
    public final Typeface boldItalic;

    /**
     * KaTeX Math bold italic.
     */
    public final Typeface mathBoldItalic;

    /**
     * KaTeX AMS regular.
     */
    public final Typeface ams;

    public FontSet(@NonNull Typeface regular, @NonNull Typeface italic, @NonNull Typeface mathItalic, @NonNull Typeface bold,
            @NonNull Typeface boldItalic, @NonNull Typeface mathBoldItalic, @NonNull Typeface ams) {
        this.regular = regular;
        this.italic = italic;
        this.mathItalic = mathItalic;
        this.bold = bold;
        this.boldItalic = boldItalic;
        this.mathBoldItalic = mathBoldItalic;
        this.ams = ams;
    }

    @NonNull
    public static FontSet createDefault() {
        Typeface defaultTypeface = Typeface.SERIF;
        Typeface regular = Typeface.create(defaultTypeface, Typeface.NORMAL);
        Typeface italic = Typeface.create(defaultTypeface, Typeface.ITALIC);
        Typeface bold = Typeface.create(defaultTypeface, Typeface.BOLD);
        Typeface boldItalic = Typeface.create(defaultTypeface, Typeface.BOLD_ITALIC);
        // Serif has no separate math or AMS faces, so mathItalic reuses italic, mathBoldItalic
        // reuses boldItalic and ams reuses regular.
        return new FontSet(regular, italic, italic, bold, boldItalic, boldItalic, regular);
    }

    @NonNull
    public static Typeface loadFont(@NonNull Context context, @NonNull String assetName, @NonNull Typeface fallback) {
        try {
            // The path is relative to the assets root, for example FONT_DIR + MAIN_REGULAR gives
            // "ai_markdown_katex/fonts/KaTeX_Main-Regular.ttf".
            return Typeface.createFromAsset(context.getAssets(), FONT_DIR + assetName);
        } catch (Throwable t) {
            // Any failure, such as a missing or unreadable asset, returns the fallback instead, so
            // callers never see the error.
            return fallback;
        }
    }

    @NonNull
    public static FontSet createFromContext(@NonNull Context context) {
        Typeface defaultTypeface = Typeface.SERIF;
        Typeface fallbackRegular = Typeface.create(defaultTypeface, Typeface.NORMAL);
        Typeface fallbackItalic = Typeface.create(defaultTypeface, Typeface.ITALIC);
        Typeface fallbackBold = Typeface.create(defaultTypeface, Typeface.BOLD);
        Typeface fallbackBoldItalic = Typeface.create(defaultTypeface, Typeface.BOLD_ITALIC);
        Typeface regular = loadFont(context, MAIN_REGULAR, fallbackRegular);
        Typeface italic = loadFont(context, MAIN_ITALIC, fallbackItalic);
        // The fallback here is the italic face loaded just above, so italic must be loaded first.
        // The same order holds for boldItalic before mathBoldItalic and regular before ams.
        Typeface mathItalic = loadFont(context, MATH_ITALIC, italic);
        Typeface bold = loadFont(context, MAIN_BOLD, fallbackBold);
        Typeface boldItalic = loadFont(context, MAIN_BOLD_ITALIC, fallbackBoldItalic);
        Typeface mathBoldItalic = loadFont(context, MATH_BOLD_ITALIC, boldItalic);
        Typeface ams = loadFont(context, AMS_REGULAR, regular);
        return new FontSet(regular, italic, mathItalic, bold, boldItalic, mathBoldItalic, ams);
    }

    private static final String FONT_DIR = "ai_markdown_katex/fonts/";
    private static final String MAIN_REGULAR = "KaTeX_Main-Regular.ttf";
    private static final String MAIN_ITALIC = "KaTeX_Main-Italic.ttf";
    private static final String MATH_ITALIC = "KaTeX_Math-Italic.ttf";
    private static final String MAIN_BOLD = "KaTeX_Main-Bold.ttf";
    private static final String MAIN_BOLD_ITALIC = "KaTeX_Main-BoldItalic.ttf";
    private static final String MATH_BOLD_ITALIC = "KaTeX_Math-BoldItalic.ttf";
    private static final String AMS_REGULAR = "KaTeX_AMS-Regular.ttf";

}
