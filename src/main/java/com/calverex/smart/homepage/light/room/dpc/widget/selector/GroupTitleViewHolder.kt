/*
 * Shows a group heading row in the room selector list and keeps it out of focus and click
 * handling. On a TV UI, which is checked once per holder, any focus that still lands on the row is
 * passed down to the next focusable view, and binding restyles the title for the card.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor

internal class GroupTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvMode = LightHomeWindowMonitor.isTvUiMode(itemView.context)
    private val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_group_title).apply {
        isFocusable = false
        isFocusableInTouchMode = false
        isClickable = false
    }

    init {
        itemView.isFocusable = false
        itemView.isFocusableInTouchMode = false
        itemView.isClickable = false
        if (tvMode) {
            // Group titles are not focus targets: hand focus on to the next view below.
            itemView.setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    return@setOnFocusChangeListener
                }
                view.post {
                    val next = view.focusSearch(View.FOCUS_DOWN)
                    if (next != null && next !== view) {
                        next.requestFocus()
                    } else {
                        view.clearFocus()
                    }
                }
            }
        }
    }

    fun bindTitle(title: String) {
        // Holders are reused, so an empty title hides the text and a non-empty one must make it
        // visible again.
        if (title.isEmpty()) {
            titleView.visibility = View.GONE
            return
        }
        titleView.visibility = View.VISIBLE
        titleView.text = title
        if (tvMode) {
            itemView.isFocusable = false
            itemView.isFocusableInTouchMode = false
            itemView.isClickable = false
            itemView.isEnabled = false
            itemView.isSelected = false
            titleView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            titleView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            titleView.setTextColor(Color.parseColor("#B3FFFFFF"))
        }
    }
}
