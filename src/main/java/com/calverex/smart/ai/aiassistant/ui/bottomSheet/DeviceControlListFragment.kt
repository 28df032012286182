/*
 * Carries the devices in the fragment arguments as a serializable ArrayList under "arg_items". The
 * base sheet builds an AIDeviceControlListItemAdapter from them when its view is created.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.adapter.AIDeviceControlListItemAdapter
import com.calverex.smart.ai.aiassistant.ui.data.DeviceData

/**
 * The devices an answer controlled, with their state after the control.
 */
class DeviceControlListFragment : SkillListSheetFragment() {
    /**
     * The getter reads the arguments again on every access. A missing or wrong-typed entry yields
     * an empty list rather than a crash.
     */
    @Suppress("UNCHECKED_CAST")
    private val devices: List<DeviceData>
        get() = (arguments?.getSerializable("arg_items") as? ArrayList<DeviceData>).orEmpty()

    override fun title(): String = getString(R.string.ai_device_control_list_title)

    override fun createAdapter(): RecyclerView.Adapter<*> = AIDeviceControlListItemAdapter(devices)

    companion object {
        fun newInstance(devices: List<DeviceData>) = DeviceControlListFragment().apply {
            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // value.
            arguments = Bundle().apply { putSerializable("arg_items", ArrayList(devices)) }
        }
    }
}
