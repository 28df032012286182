/*
 * Builds a popup from a vertical white LinearLayout, with an optional title row and then one
 * tappable row per option, and drops it below an anchor view. The single field popup tracks the
 * window on screen. showOptions, a row tap and the window's own dismiss listener all clear that
 * field, so it never points at a closed window.
 */
package com.calverex.smart.light.scene.ui.option

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Shows one options menu at a time, under the view it belongs to.
 */
object OptionsManager {
    private var popup: PopupWindow? = null

    fun showOptions(context: Context, title: String?, options: List<Option>, anchor: View, offset: Float) {
        // Closing first makes a second call replace the open menu rather than stack a new one on
        // top.
        dismiss()
        // 12 dp in pixels: at density 2.0 this is 24 px of padding on each side of every row.
        val padding = (context.resources.displayMetrics.density * 12).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        if (!title.isNullOrEmpty()) {
            content.addView(TextView(context).apply {
                text = title
                setTextColor(Color.DKGRAY)
                setPadding(padding, padding, padding, padding)
            })
        }
        val window = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        options.forEach { option ->
            content.addView(TextView(context).apply {
                text = option.name
                setTextColor(option.color)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                // The menu closes before the option's listener runs, so a listener that calls
                // showOptions finds nothing left to dismiss.
                setOnClickListener { view ->
                    dismiss()
                    option.listener?.onClick(view, option)
                }
            })
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The field is cleared only if it still holds this window, so a late dismiss of an old
        // popup cannot drop a newer one.
        window.setOnDismissListener { if (popup === window) popup = null }
        popup = window
        // offset is truncated to whole pixels (8.7 becomes 8) and moves the menu down from the
        // anchor's bottom edge.
        window.showAsDropDown(anchor, 0, offset.toInt())
    }

    fun dismiss() {
        popup?.let {
            popup = null
            it.dismiss()
        }
    }
}
