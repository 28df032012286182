/*
 * A fluent builder for one styled string. append and appendClickable each add a piece, put spans
 * over that piece's range and return this for chaining. into then shows the built text in a
 * TextView and turns on link movement so that taps reach the clickable pieces. Every piece goes
 * into the one shared SpannableStringBuilder.
 */
package com.calverex.smart.splash.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 拼接带样式的文本，可点击部分打开各自的链接。
 */
public class TextParser {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public TextParser append(String text, int textSize, int color) {
        // A piece spans from the old length to the new one; for example, after "Read " (5 chars),
        // appending "terms" styles positions 5 to 10.
        int start = builder.length();
        builder.append(text);
        style(start, textSize, color);
        return this;
    }

    public TextParser appendClickable(String text, int textSize, int color, Runnable onClick) {
        int start = builder.length();
        builder.append(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends out of this range, so they don't become
        // clickable.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Leaving out the super call drops both the underline and the default link colour,
                // so the ForegroundColorSpan set in style decides the colour.
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style(start, textSize, color);
        return this;
    }

    private void style(int start, int textSize, int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A size of 0 or less keeps the TextView's own text size. The one-argument
        // AbsoluteSizeSpan reads the size as pixels.
        if (textSize > 0) {
            builder.setSpan(new AbsoluteSizeSpan(textSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** highlight: whether a tapped link flashes the default highlight. */
    public void into(TextView textView, boolean highlight) {
        if (!highlight) {
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }
}
