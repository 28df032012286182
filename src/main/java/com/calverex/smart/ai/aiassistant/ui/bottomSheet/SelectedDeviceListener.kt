package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice

/**
 * Owns the selection of a device picker: which devices are picked, how many may be, and whether a
 * tap at the limit replaces the pick (select mode 1).
 */
interface SelectedDeviceListener {
    fun isDeviceSelected(device: AiHomeDevice): Boolean

    fun selectDevice(device: AiHomeDevice)

    fun unselectDevice(device: AiHomeDevice)

    fun isReachedLimit(): Boolean

    fun getSelectMode(): Int

    fun getSelectedDevices(): List<AiHomeDevice>
}
