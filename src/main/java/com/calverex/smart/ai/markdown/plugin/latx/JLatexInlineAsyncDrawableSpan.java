package com.calverex.smart.ai.markdown.plugin.latx;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import io.noties.markwon.core.MarkwonTheme;

/**
 * Span of an inline formula, drawn within the text line.
 */
public class JLatexInlineAsyncDrawableSpan extends JLatexAsyncDrawableSpan {

    public JLatexInlineAsyncDrawableSpan(@NonNull MarkwonTheme theme, @NonNull JLatextAsyncDrawable drawable, @ColorInt int color) {
        super(theme, drawable, color);
    }
}
