/*
 * Builds a dialog footer with one text button that shows the confirm label and, when
 * isPrimaryColor is set, uses the theme's primary color. A click passes the content manager's data
 * to the listener. The dialog closes only when the listener's onConfirm returns true, so a false
 * result keeps it open.
 */
package com.calverex.smart.light.scene.plug.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calverex.smart.uispecs.R
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.dialog.IFooterManager
import com.calverex.smart.uispecs.component.util.ViewUtil

/**
 * Dialog footer with a single confirm button.
 */
class LightFooterConfirmManager constructor(
    private val context: Context,
    listener: BooleanConfirmAndCancelListener,
    private val isPrimaryColor: Boolean,
    private val confirm: String
) : IFooterManager(context, R.layout.layout_footer_confirm, listener) {

    init {
        // Runs once per instance, after the superclass constructor has run, so the confirm label
        // and click handler are set when construction finishes.
        bindViews()
    }

    private fun bindViews() {
        val confirmButton = mContentView.findViewById<TextView>(R.id.tv)
        confirmButton.text = confirm
        ViewUtil.setOnClickListener(confirmButton) { onConfirmClicked(it) }
        if (isPrimaryColor) {
            confirmButton.setTextColor(
                context.resources.getColor(
                    com.calverex.smart.theme.R.color.primary_color
                )
            )
        }
    }

    // Dismisses the dialog only when the listener accepts the content data
    private fun onConfirmClicked(view: View) {
        mListener?.also { listener ->
            (mContentManager?.data ?: "").let {
                if (listener.onConfirm(it)) {
                    mDialog?.dismiss()
                    // After clearing, a repeated click still calls onConfirm but has no dialog
                    // left to dismiss.
                    mDialog = null
                }
            }
        }
    }
}
