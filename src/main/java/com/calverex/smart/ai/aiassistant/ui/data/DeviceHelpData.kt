/*
 * Holds a device's id, name, icon and category as a plain value.
 */
package com.calverex.smart.ai.aiassistant.ui.data

data class DeviceHelpData(
    val deviceId: String,
    val deviceName: String,
    val icon: String,
    val category: String
)
