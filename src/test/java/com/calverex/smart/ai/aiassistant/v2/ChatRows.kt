/*
 * Turns a chat list into the text each row shows, after forcing a layout so the rows exist.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R

/** Reads the chat list's rows as the user sees them: a sent text's bubble, an answer's rendered markdown. */
object ChatRows {
    fun texts(list: RecyclerView): List<String> {
        // An exact width of 1080 and a height of at most 1920 make the list lay out and bind only
        // the rows that fit, so childCount counts those rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { text(list.getChildAt(it)) }
    }

    fun text(row: View): String {
        // A sent bubble has message_text; otherwise the visible texts of the answer's markdown
        // list are joined with newlines and trimmed.
        row.findViewById<TextView>(R.id.message_text)?.let { return it.text.toString() }
        val markdown = row.findViewById<RecyclerView>(R.id.ai_chat_left_text)
        return shownTexts(markdown).joinToString("\n").trim()
    }

    private fun shownTexts(view: View): List<String> = when {
        // A hidden view drops its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
