package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice

/**
 * The devices as picker items, none picked yet.
 */
fun toDeviceSelections(devices: List<AiHomeDevice>): List<DeviceSelection> =
    devices.map { DeviceSelection(it, false) }
