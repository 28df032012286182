/*
 * Holds its own copy of the device list. setDevices replaces the list and redraws every row. Each
 * row shows the icon and name, with the status left blank.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.AiItemSupportDevBinding
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.common.ktx.imageviewktx.loadImage

/**
 * Devices that the assistant can control.
 */
class SupportAiDevAdapter : RecyclerView.Adapter<SupportAiDevAdapter.DevViewHolder>() {

    /**
     * Filled only through setDevices; it starts empty.
     */
    private val devices = mutableListOf<AiHomeDevice>()

    @SuppressLint("NotifyDataSetChanged")
    fun setDevices(list: List<AiHomeDevice>) {
        devices.clear()
        devices.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevViewHolder {
        return DevViewHolder(AiItemSupportDevBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: DevViewHolder, position: Int) {
        val device = devices[position]
        holder.binding.ivDevIcon.loadImage(device.iconUrl)
        holder.binding.tvDevInfo.text = device.name
        // Cleared on every bind so a recycled row does not keep another device's status.
        holder.binding.tvDevStatus.text = ""
    }

    override fun getItemCount(): Int = devices.size

    class DevViewHolder(val binding: AiItemSupportDevBinding) : RecyclerView.ViewHolder(binding.root)
}
