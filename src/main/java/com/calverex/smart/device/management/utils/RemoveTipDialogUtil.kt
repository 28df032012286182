package com.calverex.smart.device.management.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The tip shown before removing devices that still have services: a message and a list of options.
 */
object RemoveTipDialogUtil {

    interface SingleChooseListener {
        /**
         * Returns true to close the dialog.
         */
        fun onChoose(position: Int): Boolean
    }

    fun showTipDialog(
        context: Context,
        title: String,
        content: String,
        options: Array<String>,
        cancelable: Boolean,
        listener: SingleChooseListener
    ): AlertDialog {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title.ifEmpty { content })
            .setCancelable(cancelable)
            .setItems(options, null)
            .create()
        dialog.show()
        dialog.listView.setOnItemClickListener { _, _, position, _ ->
            if (listener.onChoose(position)) dialog.dismiss()
        }
        return dialog
    }
}
