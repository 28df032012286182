/*
 * Binds one DeviceData into a support-device row: it loads the icon, picks the status text and
 * colour, builds the info line, and sets the row margins. A device with no properties, or one that
 * is offline, shows the offline string in red. An online device shows its statusText in the
 * TextView's original colours.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.graphics.Color
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiItemSupportDevBinding
import com.calverex.smart.ai.aiassistant.ui.data.DeviceData
import com.calverex.smart.common.ktx.dp
import com.calverex.smart.common.ktx.imageviewktx.loadImage

class AIControlDeviceListItem(val binding: AiItemSupportDevBinding):
    RecyclerView.ViewHolder(binding.root){

    /**
     * Captured once when the holder is built, before any red is applied, so a recycled holder that
     * last showed an offline device can go back to the layout's own colours.
     */
    private val defaultStatusColors = binding.tvDevStatus.textColors

    fun bindItem(item: DeviceData){

        binding.ivDevIcon.loadImage(item.iconUrl)
        
        // Check if device has any properties/states
        val hasDeviceProperties = item.properties?.isNotEmpty() == true
        
        // A null properties list counts as empty. For example, properties = null with isOnline =
        // true still takes the offline branch at the end, because `null == true` is false.
        if (hasDeviceProperties) {
            // Device has properties, check if it's online
            if (!item.isOnline) {
                binding.tvDevStatus.apply {
                    text = context.getString(R.string.ai_device_offline)
                    setTextColor(Color.parseColor("#F04C4C"))
                }
                binding.tvDevInfo.apply {
                    // The room prefixes the name only when it is non-empty. For example, "Kitchen"
                    // and "Lamp" give "Kitchen | Lamp", while "" and "Lamp" give just "Lamp".
                    text = if (item.roomName.isNotEmpty()) {
                        "${item.roomName} | ${item.deviceName}"
                    } else {
                        item.deviceName
                    }
                }
            } else {
                // Device is online
                binding.tvDevStatus.apply {
                    setTextColor(defaultStatusColors)
                    text = if (item.statusText.isEmpty()) {
                        ""
                    } else {
                        item.statusText
                    }
                }

                binding.tvDevInfo.apply {
                    text = if (item.roomName.isNotEmpty()) {
                        "${item.roomName} | ${item.deviceName}"
                    } else {
                        item.deviceName
                    }
                }
            }
        } else {
            // Device has no properties, show as offline
            binding.tvDevStatus.apply {
                text = context.getString(R.string.ai_device_offline)
                setTextColor(Color.parseColor("#F04C4C"))
            }
            binding.tvDevInfo.apply {
                text = if (item.roomName.isNotEmpty()) {
                    "${item.roomName} | ${item.deviceName}"
                } else {
                    item.deviceName
                }
            }
        }
        // The cast throws ClassCastException if the parent's layout params are not
        // MarginLayoutParams.
        val params = binding.root.layoutParams as ViewGroup.MarginLayoutParams
        // Converts 10dp to pixels by hand. For example, at density 3.0 this is 30px.
        val spaceWidth = (binding.root.context.resources.displayMetrics.density * 10).toInt() // 10dp end margin
        // Sets 16dp start, no top, 10dp end and 16dp bottom on every bind, so recycled rows keep
        // the same spacing.
        params.setMargins(16.dp,0,spaceWidth,16.dp)
        binding.root.layoutParams = params
    }
}
