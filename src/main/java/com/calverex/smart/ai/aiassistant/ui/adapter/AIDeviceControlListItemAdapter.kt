/*
 * Binds a replaceable list of DeviceData to rows, and each row is filled in by
 * AIControlDeviceListItem.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.ai.aiassistant.databinding.AiItemSupportDevBinding
import com.calverex.smart.ai.aiassistant.ui.data.DeviceData

class AIDeviceControlListItemAdapter(var data: List<DeviceData>) :RecyclerView.Adapter<AIControlDeviceListItem>(){

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AIControlDeviceListItem {

        val binding = AiItemSupportDevBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AIControlDeviceListItem(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(
        holder: AIControlDeviceListItem,
        position: Int
    ) {
        val item = data[position]
        holder.bindItem(item = item)
    }
    fun updateData(newData: List<DeviceData>) {
        data = newData
        // Rebinds every row without item animations, since there is no diff between the old and
        // new lists.
        notifyDataSetChanged()
    }
}
