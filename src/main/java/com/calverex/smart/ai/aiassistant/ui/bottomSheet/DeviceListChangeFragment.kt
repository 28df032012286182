/*
 * Acts as the SelectedDeviceListener of a child DeviceListFragment. The child asks about picks and
 * reports them, while this sheet holds the picks in its own list. show() sets the home, the limit,
 * the send flag and the listener as plain fields, then shows the sheet. Picks are handed out only
 * in onDismiss.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeData
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The device picker: the home's devices in DeviceListFragment, at most [selectNum] picked (one
 * pick replaces the other when only one may be). On closing, the picks go to the listener, and
 * to the chat as the user's answer when [sendDataImmediately].
 */
class DeviceListChangeFragment : BottomSheetDialogFragment(), SelectedDeviceListener {
    /**
     * When null, the child list receives no devices.
     */
    private var homeData: AiHomeData? = null
    /**
     * Int.MAX_VALUE means there is no limit until show() sets one.
     */
    private var selectNum = Int.MAX_VALUE
    private var sendDataImmediately = true
    private var dismissListener: OnDeviceListChangeDialogDismissListener? = null
    /**
     * Every check and removal matches on devId, so two objects with the same devId count as one
     * pick.
     */
    private val selected = mutableListOf<AiHomeDevice>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ai_device_list_change, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = DeviceListFragment.newInstance(homeData?.devices.orEmpty())
        list.setSelectedDeviceListener(this)
        // commitNow attaches the child at once, before this method returns.
        childFragmentManager.beginTransaction().replace(R.id.fl_device_list, list).commitNow()
        // Confirm only dismisses. The picks are delivered in onDismiss, so closing the sheet any
        // other way delivers them as well.
        view.findViewById<View>(R.id.tv_device_list_confirm).setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A snapshot, so the listener and the message both get a list that later edits cannot
        // change.
        val picked = selected.toList()
        dismissListener?.onDismiss(picked)
        // The message is sent only when the flag is set and something is picked. For example,
        // picks named Lamp and Fan are sent as "Lamp, Fan".
        if (sendDataImmediately && picked.isNotEmpty()) {
            (activity as? AIChatActivity)?.let { chat ->
                chat.onSendMessage(ChatMessage(content = picked.joinToString { it.name }, isLeft = false))
            }
        }
    }

    /**
     * Matches by devId, not by object identity.
     */
    override fun isDeviceSelected(device: AiHomeDevice): Boolean = selected.any { it.devId == device.devId }

    override fun selectDevice(device: AiHomeDevice) {
        // Picking a device that is already picked does nothing.
        if (!isDeviceSelected(device)) selected.add(device)
    }

    override fun unselectDevice(device: AiHomeDevice) {
        selected.removeAll { it.devId == device.devId }
    }

    /**
     * With a selectNum of 2, this is true once two devices are picked.
     */
    override fun isReachedLimit(): Boolean = selected.size >= selectNum

    /**
     * Returns 1 only when exactly one device may be picked; any other limit gives 0.
     */
    override fun getSelectMode(): Int = if (selectNum == 1) 1 else 0

    /**
     * Returns a copy, so callers cannot change the picks.
     */
    override fun getSelectedDevices(): List<AiHomeDevice> = selected.toList()

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            tag: String,
            homeData: AiHomeData,
            selectNum: Int,
            sendDataImmediately: Boolean,
            onDismissListener: OnDeviceListChangeDialogDismissListener?
        ) {
            // The values are set as fields before show(), so onViewCreated and onDismiss already
            // see them.
            DeviceListChangeFragment().apply {
                this.homeData = homeData
                this.selectNum = selectNum
                this.sendDataImmediately = sendDataImmediately
                this.dismissListener = onDismissListener
            }.show(fragmentManager, tag)
        }
    }
}
