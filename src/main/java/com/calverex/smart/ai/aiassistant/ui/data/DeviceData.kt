package com.calverex.smart.ai.aiassistant.ui.data

import java.io.Serializable

/**
 * A device of a skill answer: the fields in the order the answer lists them.
 */
data class DeviceData(
    val deviceId: String,
    val deviceName: String,
    val roomName: String,
    val iconUrl: String,
    val properties: Map<String, Any>?,
    val isOnline: Boolean,
    val type: Int,
    val homeId: Long,
    val groupId: Long,
    val statusText: String
) : Serializable
