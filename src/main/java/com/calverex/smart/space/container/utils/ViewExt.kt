/*
 * View extensions that set layout sizes and break text into lines that fit a pixel width.
 */
package com.calverex.smart.space.container.utils

import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

fun TextView.setWrappedText(text: String?, maxWidth: Int) {
    val wrappedText = wrapTextToWidth(text, maxWidth, this.textSize)
    setText(wrappedText)
}

/**
 * layoutParams must already exist; reassigning them makes the view request a new layout.
 */
fun View.setSize(width: Int, height: Int) {
    val params = this.layoutParams
    params.width = width
    params.height = height
    this.layoutParams = params
}

fun View.setHeight(height: Int) {
    val params = this.layoutParams
    params.height = height
    this.layoutParams = params
}

fun View.setWidth(width: Int) {
    val params = this.layoutParams
    params.width = width
    this.layoutParams = params
}

/**
 * Breaks between characters, not words, and measures each character with a plain TextPaint that
 * copies only the text size. With 30 px characters and maxWidth 100, abcdefg becomes abc\ndef\ng.
 */
private fun wrapTextToWidth(text: String?, maxWidth: Int, textSize: Float): String {
    if (text.isNullOrEmpty()) return ""
    val textPaint = TextPaint().apply {
        this.textSize = textSize
    }

    val wrappedText = StringBuilder()
    var currentLine = StringBuilder()
    var lineWidth = 0f
    for (char in text) {
        val charWidth = textPaint.measureText(char.toString())
        if (lineWidth + charWidth > maxWidth) {
            wrappedText.append(currentLine).append("\n")
            currentLine = StringBuilder()
            lineWidth = 0f
        }
        currentLine.append(char)
        lineWidth += charWidth
    }
    wrappedText.append(currentLine)
    return wrappedText.toString()
}
