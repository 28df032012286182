/*
 * Serializable message wrapping an optional EnergyMqttReceiveModel payload; its numeric fields
 * default to zero.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class EnergyMqttMessageModel(
    val data: EnergyMqttReceiveModel? = null,
    val protocol: Int = 0,
    val s: Long = 0,
    val t: Long = 0
) : Serializable
