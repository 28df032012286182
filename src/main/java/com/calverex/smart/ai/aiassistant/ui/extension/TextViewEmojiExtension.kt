/*
 * Shows an emoji on a TextView and substitutes a fixed fallback emoji when the trimmed text is
 * empty or the view's paint has no glyph for it.
 */
package com.calverex.smart.ai.aiassistant.ui.extension

import android.widget.TextView
import androidx.core.graphics.PaintCompat

/**
 * 应用 emoji 文本，如果文本无效则使用默认图标
 */
fun TextView.applyEmojiText(emoji: String) {
    val rawText = emoji.trim()
    text = if (rawText.isNotEmpty() && PaintCompat.hasGlyph(paint, rawText)) {
        rawText
    } else {
        "✨"
    }
}
