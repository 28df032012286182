package com.calverex.smart.homearmed.camera.dpc

import androidx.recyclerview.widget.DiffUtil
import com.calverex.smart.homearmed.camera.spacesmart.bean.MultiCameraBean

/**
 * One camera per multiCameraId; it shows the same while its name and online state stay.
 */
class DPCHomeCameraAdapterDiff : DiffUtil.ItemCallback<MultiCameraBean>() {

    override fun areItemsTheSame(oldItem: MultiCameraBean, newItem: MultiCameraBean): Boolean =
        oldItem.multiCameraId == newItem.multiCameraId

    override fun areContentsTheSame(oldItem: MultiCameraBean, newItem: MultiCameraBean): Boolean =
        oldItem.deviceBean?.name == newItem.deviceBean?.name &&
            oldItem.deviceBean?.getIsOnline() == newItem.deviceBean?.getIsOnline()
}
