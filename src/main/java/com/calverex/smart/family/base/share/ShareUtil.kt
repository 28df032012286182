/*
 * Shows the dialog that picks a share channel for inviting a home member, titled with the role the
 * invitation grants.
 */
package com.calverex.smart.family.base.share

import android.app.Activity
import android.app.AlertDialog
import com.calverex.smart.family.base.utils.FamilyRightUtils
import com.calverex.smart.family.main.view.R
import com.calverex.smart.sharemanager.constant.ShareType
import com.calverex.smart.sharemanager.ui.ShareItemClickListener

object ShareUtil {

    /** Lists the share channels under the role the invitation gives; a pick goes to the listener. */
    fun showInviteDialog(activity: Activity, viewModel: InviteMemberRoleViewModel, cancelable: Boolean, listener: ShareItemClickListener) {
        // Item labels are the enum constant names in declaration order, so the tapped index maps
        // straight back into this same array.
        val types = ShareType.values()
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.family_invite_title, FamilyRightUtils.getRoleName(activity, viewModel.inviteRole, viewModel.inviteCustomRole)))
            .setItems(types.map { it.name }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                // The dialog is closed first, then the listener gets the picked ShareType.
                listener.onShareItemClick(types[which])
            }
            .setCancelable(cancelable)
            .show()
    }
}
