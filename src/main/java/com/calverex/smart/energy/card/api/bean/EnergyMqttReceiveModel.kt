/*
 * Holds one nested report and a request-type string; both are nullable and default to null, so an
 * empty instance is valid.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class EnergyMqttReceiveModel (
    val report: EnergyMqttReportModel? = null,
    val reqType: String? = null
): Serializable
