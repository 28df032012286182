/*
 * Pairs a device with a mutable selection flag, and equality and hashing depend on both the device
 * and the flag.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice

/**
 * Device Selection.
 *
 */
class DeviceSelection(
    val device: AiHomeDevice,
    var isSelected: Boolean
) {
    override fun hashCode(): Int {
        var result = device.hashCode()
        // Adds 1 when selected and 0 otherwise, so a selected entry hashes to 31 times the device
        // hash plus 1.
        result = 31 * result + if (isSelected) 1 else 0
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceSelection) return false

        if (device != other.device) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun toString(): String {
        return "DeviceSelection(device=$device, isSelected=$isSelected)"
    }

}
