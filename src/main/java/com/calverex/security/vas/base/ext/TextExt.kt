package com.calverex.security.vas.base.ext

import android.content.Context
import android.text.SpannableStringBuilder
import java.text.DateFormatSymbols

/** Appends text with every span of spans over it. */
fun SpannableStringBuilder.appendSpannable(text: CharSequence, spans: List<Any>, flags: Int): SpannableStringBuilder {
    val start = length
    append(text)
    spans.forEach { setSpan(it, start, length, flags) }
    return this
}

/** The short name of month (0 for January) in the app's language. */
fun formatMonth(month: Int, context: Context): String =
    DateFormatSymbols(context.resources.configuration.locales[0]).shortMonths[month]
