/*
 * Holds a home's id and the devices in it; devices may be null.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

@Keep
data class AiHomeData(
    var homeId: Long = 0,
    var devices: List<AiHomeDevice>? = null,
)
