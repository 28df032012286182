/*
 * Shows AiHomeDevice items through a ListAdapter, which applies list updates using the given diff
 * callback. Each item view is inflated at a fixed width and shows the device name and an icon with
 * rounded corners. A click passes the device and its current position to onItemClickListener.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calverex.smart.ai.aiassistant.databinding.AiDeviceControlFuncResultItemBinding
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.base.R
import com.calverex.smart.common.ktx.dp

import androidx.recyclerview.widget.RecyclerView

class AIDeviceControlFuncResultAdapter :
    ListAdapter<AiHomeDevice, AIDeviceControlFuncResultAdapter.AIDeviceControlFuncResultViewHolder>(
        AIDeviceControlFuncResultDiffCallback()
    ) {

    /**
     * Read when the click happens, so it can be set or replaced after the items are already bound.
     */
    var onItemClickListener: ((AiHomeDevice, Int) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AIDeviceControlFuncResultViewHolder {
        val binding = AiDeviceControlFuncResultItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.apply {
            // Inflating with a parent and attachToRoot false gives the root layout params made by
            // that parent, so this is normally non-null. Otherwise a NullPointerException is
            // thrown.
            layoutParams = (layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")).apply {
                // Replaces the width from the XML with a dimension resource, so every item has the
                // same width.
                width = binding.root.context.resources.getDimensionPixelSize(R.dimen.device_item_width)
            }
        }
        return AIDeviceControlFuncResultViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: AIDeviceControlFuncResultViewHolder,
        position: Int
    ) {
        holder.bindDevice(getItem(position))

    }



    inner class AIDeviceControlFuncResultViewHolder(val binding: AiDeviceControlFuncResultItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindDevice(device: AiHomeDevice) {
            binding.tvDeviceName.apply {
                // Always set, so a recycled holder does not keep the previous name.
                text = device.name
            }

            // The 8dp radius is converted to pixels before Glide rounds the corners.
            Glide.with(binding.ivDeviceIcon.context)
                .load(device.iconUrl)
                .transform(RoundedCorners(8.dp))
                .into(binding.ivDeviceIcon)


            binding.viewClick.setOnClickListener {
                // The position is read at click time, not bind time, because diff updates can move
                // an item without rebinding it. It is NO_POSITION while the item is being removed.
                val currentPosition = bindingAdapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener?.invoke(device, currentPosition)
                }
            }
        }
    }

}
