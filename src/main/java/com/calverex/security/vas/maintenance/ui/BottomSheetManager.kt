/*
 * Builder places a centred 17sp title above the given content view in a vertical layout. It sets
 * that layout into a plain Dialog whose window is pinned to the bottom, and wraps the dialog in a
 * manager. Because the constructor is private, build() is the only way to get a manager. A manager
 * can only show the dialog, dismiss it, or report whether it is showing.
 */
package com.calverex.security.vas.maintenance.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A sheet at the bottom of the screen that holds a titled picker view.
 */
class BottomSheetManager private constructor(private val dialog: Dialog) {

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing

    class Builder(private val context: Context, private val contentView: View, private val title: String?) {
        fun build(): BottomSheetManager {
            val dialog = Dialog(context)
            val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            root.addView(TextView(context).apply {
                // A null title still adds the title row, which is then empty.
                text = title
                gravity = Gravity.CENTER
                textSize = 17f
            })
            (contentView.parent as? ViewGroup)?.removeView(contentView)
            root.addView(contentView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog.setContentView(root)
            dialog.window?.setGravity(Gravity.BOTTOM)
            return BottomSheetManager(dialog)
        }
    }
}
