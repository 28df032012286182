/*
 * Lays out the scan screen's action buttons in an even horizontal row, building one text view for
 * each item and routing its click to the item's callback.
 */
package com.calverex.smart.multimedia.qrcode.api.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.calverex.smart.multimedia.qrcode.R
import com.calverex.smart.multimedia.qrcode.api.bean.ScanActionConfig
import com.calverex.smart.multimedia.qrcode.api.bean.ScanActionItem

/** The row of action buttons at the bottom of the scan screen, one for each action item. */
class ActionItemContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setActionItems(config: ScanActionConfig, items: List<ScanActionItem>) {
        // Clearing first makes a second call replace the row rather than append to it.
        removeAllViews()
        items.forEach { item ->
            val itemView = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                // The label is always set for accessibility, even when the visible text is hidden.
                contentDescription = context.getString(labelOf(item))
                text = if (config.showLabel) contentDescription else null
                setOnClickListener { item.onClick?.invoke(context, item) }
            }
            // Width 0 with weight 1 gives each button an equal share; two items take half the row
            // each.
            addView(itemView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * Any type other than keyboard, such as torch, gets the torch label.
     */
    private fun labelOf(item: ScanActionItem): Int =
        if (item.type == ScanActionItem.TYPE_KEYBOARD) R.string.scan_action_keyboard else R.string.scan_action_torch
}
