/*
 * Shows a confirm dialog telling the user they are not an admin, built from string resources
 * through FamilyDialogUtils with an empty second button label.
 */
package com.calverex.smart.energy.card.utils

import android.app.Activity
import com.calverex.smart.energy.card.R
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import kotlin.jvm.JvmStatic

/**
 * 能量插件无管理员权限提示弹窗辅助类
 */
object EnergyCardNoAdminDialogHelper {

    @JvmStatic
    fun showNoAdminDialog(context: Activity) {
        // A finishing or destroyed activity gets no dialog, since attaching a window to it can
        // throw.
        if (context.isFinishing || context.isDestroyed) return
        val title = context.getString(R.string.no_admin_dialog_title)
        val message = context.getString(R.string.no_admin_dialog_message)
        val btnText = context.getString(R.string.no_admin_dialog_confirm)
        val btnText2 = ""

        FamilyDialogUtils.showConfirmAndCancelDialog(context, title, message, btnText, btnText2, true, object :
            BooleanConfirmAndCancelListener {
            // Both callbacks only return true.
            override fun onConfirm(userData: Any): Boolean = true

            override fun onCancel(userData: Any): Boolean = true
        })
    }
}
