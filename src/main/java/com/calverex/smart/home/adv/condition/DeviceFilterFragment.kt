package com.calverex.smart.home.adv.condition

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.interf.SearchConditionWithDismissCallback
import com.calverex.smart.home.sdk.ThingHomeDataManager

/**
 * Picks the rooms (and, for devices, the shared-only flag) that a search keeps. Cancelling keeps
 * the old conditions.
 */
class DeviceFilterFragment : DialogFragment() {

    private var homeId: Long = 0L
    private var condition: DeviceSearchConditionsBean? = null
    private var roomOnly = false
    private var showShareFilter = true
    private var callback: SearchConditionWithDismissCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rooms = ThingHomeDataManager.getInstance().getHomeBean(homeId)?.rooms.orEmpty()
        val names = ArrayList(rooms.map { it.name ?: "" })
        val share = showShareFilter && !roomOnly
        if (share) names.add(getString(R.string.home_adv_filter_shared))
        val old = condition
        val checked = BooleanArray(names.size) { i ->
            if (i < rooms.size) old?.roomIds?.contains(rooms[i].roomId) == true else old?.fromShareFilter == true
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.home_adv_add_entry_filter)
            .setMultiChoiceItems(names.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                callback?.onCompleteSelected(DeviceSearchConditionsBean().apply {
                    roomIds = rooms.filterIndexed { i, _ -> checked[i] }.map { it.roomId }
                    categories = old?.categories.orEmpty()
                    fromShareFilter = share && checked[names.size - 1]
                })
            }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onDismiss()
    }

    companion object {
        fun show(
            context: Context,
            fm: FragmentManager,
            homeId: Long,
            condition: DeviceSearchConditionsBean?,
            roomOnly: Boolean,
            showShareFilter: Boolean,
            callback: SearchConditionWithDismissCallback
        ) {
            DeviceFilterFragment().apply {
                this.homeId = homeId
                this.condition = condition
                this.roomOnly = roomOnly
                this.showShareFilter = showShareFilter
                this.callback = callback
            }.show(fm, "DeviceFilterFragment")
        }
    }
}
