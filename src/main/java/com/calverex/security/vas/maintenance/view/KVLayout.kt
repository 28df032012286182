/*
 * Lays out key/value pairs as rows in a vertical LinearLayout. Each addItem call appends one
 * horizontal row, in which the key takes one third of the width and the value takes two thirds.
 */
package com.calverex.security.vas.maintenance.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Rows of a key and its value.
 */
class KVLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun addItem(key: View, value: View) {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        // A zero width with weights 1 and 2 splits the row's width 1:2 between key and value.
        row.addView(key, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(value, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
