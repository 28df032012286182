/*
 * Binds each DeviceBean to an item that shows its name, and marks the row whose adapter position
 * equals the stored index. select stores a new index and redraws every row, so at most one row
 * appears selected. The starting index of -1 selects nothing.
 */
package com.calverex.security.vas.maintenance.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.calverex.security.vas.R
import com.calverex.security.vas.base.widget.adapter.BaseQuickAdapter
import com.calverex.security.vas.base.widget.adapter.BaseViewHolder
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * The home's devices to pick the one a work order is about; the picked one is marked.
 */
class MaintenanceDeviceAdapter : BaseQuickAdapter<DeviceBean, BaseViewHolder>(null) {
    private var selected = -1

    fun select(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder =
        BaseViewHolder(mLayoutInflater.inflate(R.layout.vas_maintenance_device_item, parent, false))

    override fun convert(helper: BaseViewHolder?, item: DeviceBean) {
        // A null holder, or a layout without the name view, leaves the row unbound.
        val name = helper?.getView<TextView>(R.id.maintenance_device_name) ?: return
        name.text = item.name
        name.isSelected = helper.adapterPosition == selected
    }
}
