/*
 * Shows the common confirm-and-cancel dialog with the caller's title, message and confirm text,
 * the string resource d as the second button's text, and the caller's listener.
 */
package com.calverex.security.vas.base.util

import android.content.Context
import com.calverex.security.vas.R
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

object VasDialogUtil {
    fun showConfirmDialog(
        context: Context,
        title: String,
        message: String,
        confirmText: String,
        listener: FamilyDialogUtils.ConfirmAndCancelListener
    ) {
        FamilyDialogUtils.showConfirmAndCancelDialog(context, title, message, confirmText, context.getString(R.string.d), listener)
    }
}
