/*
 * Fills a grid of fixed-list items, each showing an icon, a name and a selected or unselected
 * background. The SelectedDeviceListener holds the real selection: bind copies its answer into
 * each item's isSelected flag. Taps update the listener first, then the local flag and background.
 * When the listener reports its limit reached, only select mode 1 changes anything, by clearing
 * every selection and taking the tapped device.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiSceneOrDeviceGridItemBinding
import com.calverex.smart.common.ktx.dp

class DeviceAdapter(
    private val devices: List<DeviceSelection>,
    private val selectedListener: SelectedDeviceListener?
) :
    RecyclerView.Adapter<DeviceAdapter.GridViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val binding = AiSceneOrDeviceGridItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GridViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        val device = devices[position]
        holder.bind(device)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    inner class GridViewHolder(private val binding: AiSceneOrDeviceGridItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(device: DeviceSelection) {
            // Overwriting the flag from the listener on every bind corrects stale flags from
            // earlier binds or other screens.
            val isSelected =
                selectedListener?.isDeviceSelected(device.device) ?: false
            if (isSelected)
                device.isSelected = true
            else device.isSelected = false

            updateSelectionState(device.isSelected)
            // A new click listener is set on each bind, so a recycled holder always acts on its
            // current item.
            binding.root.setOnClickListener {
                if (device.isSelected) {
                    //选中的要变为未选中
                    selectedListener?.unselectDevice(device.device)
                    device.isSelected = !device.isSelected
                    updateSelectionState(device.isSelected)
                } else {
                    // At the limit, modes other than 1 ignore the tap entirely.
                    if (selectedListener?.isReachedLimit() == true) { //如果超过限制
                        // Single-select mode: replace the current selection
                        if (selectedListener.getSelectMode() == 1) {
                            val list = selectedListener.getSelectedDevices()
                            if (list.isNotEmpty()) {
                                list.forEach {
                                    selectedListener.unselectDevice(it)
                                }
                                // Rebinds all visible cells so previously selected ones re-read
                                // the listener and drop their highlight; by the time the rebind
                                // runs, the tapped device is already selected.
                                notifyDataSetChanged()
                            }
                            selectedListener.selectDevice(device.device)
                            device.isSelected = true
                            updateSelectionState(device.isSelected)
                        }
                    } else {
                        selectedListener?.selectDevice(device.device)
                        device.isSelected = !device.isSelected
                        updateSelectionState(device.isSelected)
                    }
                }
            }
            // The icon is loaded from iconUrl and drawn with 8dp rounded corners.
            Glide.with(binding.deviceIcon.context)
                .load(device.device.iconUrl)
                .transform(RoundedCorners(8.dp))
                .into(binding.deviceIcon)
            binding.deviceName.text = device.device.name
        }

        fun updateSelectionState(isSelected: Boolean) {
            if (isSelected) {
                binding.root.setBackgroundResource(R.drawable.M) // 设置选中背景
            } else {
                binding.root.setBackgroundResource(R.drawable.L) // 恢复默认背景
            }
        }
    }
}
