/*
 * One home device: its id, name and optional icon URL. It is Serializable.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AiHomeDevice(
    var devId: String = "",
    var name: String = "",
    var iconUrl: String? = null,
) : Serializable
