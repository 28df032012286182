/*
 * Wraps the common confirm-and-cancel dialog for one-message tips and returns the dialog so the
 * caller can keep or dismiss it.
 */
package com.calverex.security.vas.dealercode

import android.app.Dialog
import android.content.Context
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

object DialogUtils {
    /** A message with a title and one button that closes it. */
    fun showTipDialog(context: Context, message: String, title: String, confirmText: String): Dialog =
        FamilyDialogUtils.showConfirmAndCancelDialog(context, title, message, confirmText, "", false,
            object : BooleanConfirmAndCancelListener {
                // Both callbacks return true and do nothing else.
                override fun onConfirm(o: Any?): Boolean = true

                override fun onCancel(o: Any?): Boolean = true
            })
}
