package com.calverex.smart.ai.markdown.utils

import android.widget.TextView

/**
 * Lets the user select and copy the text of a rendered block; links stay clickable because
 * Markwon sets its movement method after the text.
 */
fun enableSmartTextSelection(textView: TextView) {
    textView.setTextIsSelectable(true)
    textView.isLongClickable = true
}
