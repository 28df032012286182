/*
 * Accumulates pieces in one SpannableStringBuilder. Each append colours its new range and sets a
 * size when the size is positive. appendClickable also attaches a click span running the given
 * action. into sets LinkMovementMethod, without which the click spans would not react to taps, and
 * then shows the text.
 */
package com.calverex.smart.login.base.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

/**
 * Builds a styled text whose clickable parts run their own action.
 */
class TextParser {
    private val builder = SpannableStringBuilder()

    fun append(text: String, textSize: Int, color: Int): TextParser {
        // start is read before appending, so the spans cover only the new piece: appending "Terms"
        // after 10 characters styles 10 to 15.
        val start = builder.length
        builder.append(text)
        style(start, textSize, color)
        return this
    }

    fun appendClickable(text: String, textSize: Int, color: Int, onClick: () -> Unit): TextParser {
        val start = builder.length
        builder.append(text)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            // This does not call super, so neither the link colour nor the underline is applied,
            // and the colour span alone decides the look.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        style(start, textSize, color)
        return this
    }

    private fun style(start: Int, textSize: Int, color: Int) {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A size of 0 or less keeps the TextView's own text size.
        if (textSize > 0) {
            builder.setSpan(AbsoluteSizeSpan(textSize), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun into(textView: TextView) {
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = builder
    }
}
