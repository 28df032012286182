/*
 * Serializable record of a device id and its period's formatted start and end times, all nullable.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FlexPlanItem(
    val deviceId: String? = null,
    val periodStartTimeFormat: String? = null,
    val periodEndTimeFormat: String? = null,
) : Serializable
