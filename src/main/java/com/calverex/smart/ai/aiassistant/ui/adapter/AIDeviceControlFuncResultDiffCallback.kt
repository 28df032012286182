package com.calverex.smart.ai.aiassistant.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice

class AIDeviceControlFuncResultDiffCallback : DiffUtil.ItemCallback<AiHomeDevice>() {
    override fun areItemsTheSame(oldItem: AiHomeDevice, newItem: AiHomeDevice): Boolean = oldItem.devId == newItem.devId

    override fun areContentsTheSame(oldItem: AiHomeDevice, newItem: AiHomeDevice): Boolean =
        oldItem.name == newItem.name && oldItem.iconUrl == newItem.iconUrl
}
