/*
 * Builds a multi-choice AlertDialog from the home's rooms, plus one extra last row for shared
 * items when showShareFilter is set and roomOnly is not. Each input travels in the arguments
 * Bundle written by show() and is read back through getters, so a recreated fragment still has
 * them; only the callback is a plain field. OK sends the ticked rooms, the old categories and the
 * shared flag as a new DeviceSearchConditionsBean. onDismiss forwards to the callback's onDismiss
 * whether OK or cancel closed the dialog.
 */
package com.calverex.smart.home.adv.condition

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calverex.smart.add.AddEntryActivity
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.interf.SearchConditionWithDismissCallback
import com.calverex.smart.home.sdk.ThingHomeDataManager

/**
 * Picks the rooms (and, for devices, the shared-only flag) that a search keeps. Cancelling keeps
 * the old conditions.
 */
class DeviceFilterFragment : DialogFragment() {

    private val homeId: Long
        get() = requireArguments().getLong("homeId")
    private val condition: DeviceSearchConditionsBean?
        get() = requireArguments().getSerializable("condition") as DeviceSearchConditionsBean?
    private val roomOnly: Boolean
        get() = requireArguments().getBoolean("roomOnly")
    private val showShareFilter: Boolean
        get() = requireArguments().getBoolean("showShareFilter")
    // A recreated dialog has no callback of its own: it answers its host's filter, as show() was given.
    private var callback: SearchConditionWithDismissCallback? = null
        get() = field ?: (activity as? AddEntryActivity)?.viewModel?.searchCallback

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A home missing from the cache gives no rooms, so the list may be empty or hold only the
        // shared row.
        val rooms = ThingHomeDataManager.getInstance().getHomeBean(homeId)?.rooms.orEmpty()
        val names = ArrayList(rooms.map { it.name ?: "" })
        val share = showShareFilter && !roomOnly
        if (share) names.add(getString(R.string.home_adv_filter_shared))
        val old = condition
        // Rows are pre-ticked from the old conditions: room rows by roomId membership, and the
        // extra last row by fromShareFilter. With no old condition, nothing is ticked.
        val checked = BooleanArray(names.size) { i ->
            if (i < rooms.size) old?.roomIds?.contains(rooms[i].roomId) == true else old?.fromShareFilter == true
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.home_adv_add_entry_filter)
            .setMultiChoiceItems(names.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                callback?.onCompleteSelected(DeviceSearchConditionsBean().apply {
                    // checked is indexed like names, whose first rooms.size entries are the rooms,
                    // so filterIndexed lines up with the room list.
                    roomIds = rooms.filterIndexed { i, _ -> checked[i] }.map { it.roomId }
                    categories = old?.categories.orEmpty()
                    // When share is off, the last index is a room, or -1 with no rooms, so share
                    // must be tested first. For example, 3 rooms plus the shared row give
                    // names.size 4, and the flag reads checked[3].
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
                arguments = Bundle().apply {
                    putLong("homeId", homeId)
                    putSerializable("condition", condition)
                    putBoolean("roomOnly", roomOnly)
                    putBoolean("showShareFilter", showShareFilter)
                }
                this.callback = callback
            }.show(fm, "DeviceFilterFragment")
        }
    }
}
