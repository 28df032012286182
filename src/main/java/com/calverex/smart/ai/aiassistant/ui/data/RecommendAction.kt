/*
 * A recommended action: a code, the description the confirm dialog shows, and the parameters
 * handed to DeviceController.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RecommendAction(
    var actionCode: String? = null,
    var actionDesc: String? = null,
    var param: List<ActionParam> = emptyList(),
) : Serializable
