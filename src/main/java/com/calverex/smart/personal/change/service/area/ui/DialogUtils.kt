/*
 * Builds this screen's dialogs on top of FamilyDialogUtils, reading every title, message and
 * button label from string resources. Each method takes the Context whose resources it reads. The
 * confirm dialogs hand the caller's listener through unchanged.
 */
package com.calverex.smart.personal.change.service.area.ui

import android.content.Context
import com.calverex.smart.personal.change.service.area.R
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

object DialogUtils {

    fun showDeviceCountDialog(count: Int, context: Context, listener: BooleanConfirmAndCancelListener) {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            context, context.getString(R.string.area_switch_device_title),
            context.getString(R.string.area_switch_device_count, count),
            context.getString(R.string.area_switch_confirm), context.getString(android.R.string.cancel), listener
        )
    }

    fun showNoAreaDialog(context: Context) {
        // The tip dialog is passed no listener, so closing it calls nothing back.
        FamilyDialogUtils.showTipDialog(context, context.getString(R.string.area_switch_no_area), null)
    }

    fun showSwitchConfirmDialog(area: String?, context: Context, listener: FamilyDialogUtils.ConfirmAndCancelListener) {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            context, context.getString(R.string.switch_service_area_title),
            context.getString(R.string.area_switch_confirm_message, area ?: ""),
            context.getString(R.string.area_switch_confirm), context.getString(android.R.string.cancel), listener
        )
    }

    fun showAnswerErrorDialog(context: Context, listener: FamilyDialogUtils.ConfirmAndCancelListener) {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            context, null, context.getString(R.string.server_switch_answer_error),
            context.getString(R.string.server_switch_answer_retry), context.getString(android.R.string.cancel), listener
        )
    }
}
