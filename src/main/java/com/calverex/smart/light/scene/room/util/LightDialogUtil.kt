/*
 * Wraps the shared confirm-and-cancel dialog, filling in the exit-edit title, message and button
 * texts from string resources. The caller's listener receives the user's choice.
 */
package com.calverex.smart.light.scene.room.util

import android.content.Context
import com.calverex.sample.R
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

object LightDialogUtil {

    /**
     * Asks whether to leave edit mode and drop the unsaved changes.
     */
    fun showExitEditDialog(context: Context, listener: BooleanConfirmAndCancelListener) {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            context,
            context.getString(R.string.feature_exit_edit_title),
            context.getString(R.string.feature_exit_edit_message),
            context.getString(R.string.feature_exit_edit_confirm),
            context.getString(R.string.feature_exit_edit_cancel),
            listener
        )
    }
}
