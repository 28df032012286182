/*
 * Copies text to the system clipboard as plain text labelled code; without a clipboard service
 * nothing happens.
 */
package com.calverex.smart.ai.markdown.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object CopyUtils {

    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("code", text))
    }
}
