/*
 * Same flow as the control list: the devices go in through "arg_items" in the arguments, and the
 * base sheet lists them with AIDeviceControlListItemAdapter under the find-more title.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.adapter.AIDeviceControlListItemAdapter
import com.calverex.smart.ai.aiassistant.ui.data.DeviceData

/**
 * All the devices an answer found.
 */
class DeviceFindMoreListFragment : SkillListSheetFragment() {
    /**
     * Returns an empty list when the arguments are absent or hold another type under the key.
     */
    @Suppress("UNCHECKED_CAST")
    private val devices: List<DeviceData>
        get() = (arguments?.getSerializable("arg_items") as? ArrayList<DeviceData>).orEmpty()

    override fun title(): String = getString(R.string.ai_device_find_more_title)

    override fun createAdapter(): RecyclerView.Adapter<*> = AIDeviceControlListItemAdapter(devices)

    companion object {
        fun newInstance(devices: List<DeviceData>) = DeviceFindMoreListFragment().apply {
            // Arguments are used rather than a field so the list is kept with the fragment's saved
            // state.
            arguments = Bundle().apply { putSerializable("arg_items", ArrayList(devices)) }
        }
    }
}
