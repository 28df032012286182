package com.calverex.smart.ai.markdown

import android.widget.TextView

/**
 * Lays the text out again, so spans whose drawables load later (formulas) get their size.
 */
internal fun TextView.refreshTextView() {
    requestLayout()
    invalidate()
}
