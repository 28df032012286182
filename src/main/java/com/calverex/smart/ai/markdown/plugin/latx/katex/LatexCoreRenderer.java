package com.calverex.smart.ai.markdown.plugin.latx.katex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.ai.markdown.plugin.latx.katex.box.Box;

import java.util.concurrent.ExecutorService;

/**
 * Renders parsed KaTeX-inspired boxes into Android {@link Bitmap} objects.
 */
public final class LatexCoreRenderer {

    /**
     * Volatile so fonts set by initFonts are visible to executor threads. Serif-based until
     * initFonts is called with a context.
     */
    public static volatile FontSet fontSet = FontSet.createDefault();

    /**
     * Sets optional Android fonts. The parser and renderer also work without custom fonts.
     *
     * @param context Android context.
     */
    public static void initFonts(@Nullable Context context) {
        if (context != null) {
            // A null context keeps the current fonts. The application context is used to avoid
            // holding the passed context.
            fontSet = FontSet.createFromContext(context.getApplicationContext());
        }
    }

    /**
     * Renders the expression on the executor and delivers the bitmap to the callback.
     */
    public static void renderAsync(@NonNull ExecutorService executor, @NonNull String latex, boolean block, float fontSize, @NonNull Callback callback) {
        // Both callback methods run on the executor thread, not the caller's thread.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Box box = LatexCoreTypesetting.typeset(latex, fontSize, getFontSet());
                    // 4px padding on each side
                    int width = clampDimension((int) Math.ceil(box.getWidth() + 8f));
                    int height = clampDimension((int) Math.ceil(box.getHeight() + 8f));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The baseline sits at ascent + 4, so the box's top is 4px below the bitmap's
                    // top edge.
                    box.draw(canvas, 4f, box.getAscent() + 4f);
                    callback.onSuccess(bitmap);
                } catch (Throwable error) {
                    // Catches any Throwable, including failures in parsing, bitmap allocation and
                    // exceptions thrown by onSuccess itself.
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Callback delivered from the renderer executor.
     */
    public interface Callback {
        /**
         * Called after successful rendering.
         */
        void onSuccess(@NonNull Bitmap bitmap);

        /**
         * Called when parsing or rendering fails.
         */
        void onError(@NonNull Throwable error);
    }

    /**
     * Returns currently configured fonts.
     */
    public static FontSet getFontSet() {
        return fontSet;
    }

    public static int clampDimension(int value) {
        return clampToMaxSize(value);
    }

    /**
     * Clamps bitmap dimension into {@code 1..4096}.
     */
    public static int clampToMaxSize(int value) {
        // For example, 0 becomes 1 and 5000 becomes 4096.
        return Math.max(1, Math.min(4096, value));
    }

}
