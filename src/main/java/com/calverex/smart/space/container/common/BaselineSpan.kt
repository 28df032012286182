/*
 * Adds a fixed offset to the paint's baseline shift, on top of any shift already set, when the
 * span's text is both measured and drawn.
 */
package com.calverex.smart.space.container.common

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class BaselineSpan(private val baselineOffset: Int) : MetricAffectingSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.baselineShift += baselineOffset
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift += baselineOffset
    }
}
