/*
 * Holds the optional string parameters of one action. It is Serializable, so it can travel in a
 * Bundle or an Intent.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ActionParam(
    var type: String? = null,
    var name: String? = null,
    var deviceId: String? = null,
    var deviceGroupId: String? = null,
    var ruleId: String? = null,
    var dpId: String? = null,
    var dpValue: String? = null,
    var link: String? = null,
) : Serializable
