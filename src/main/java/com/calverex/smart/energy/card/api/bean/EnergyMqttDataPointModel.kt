/*
 * Serializable data point with code, type, value and unit, all optional strings.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class EnergyMqttDataPointModel(
    val code: String? = null,
    val type: String? = null,
    val value: String? = null,
    val unit: String? = null
) : Serializable
