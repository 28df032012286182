/*
 * Serializable holder for an energy device's protocol fields, all nullable strings defaulting to
 * null.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class EnergyDeviceProtocolModel(
    val energyModelType: String? = null,
    val protocolCode: String? = null,
    val protocolPlan: String? = null,
    val reportFrequency: String? = null
) : Serializable
