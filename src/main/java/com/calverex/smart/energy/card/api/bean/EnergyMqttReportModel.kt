/*
 * Holds a list of data points plus several string identifiers for one report, each null when
 * absent.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * time defaults to 0 rather than null, so a missing time reads as 0 and cannot be told apart from
 * an explicit 0.
 */
@Keep
data class EnergyMqttReportModel(
    val dataPoints: List<EnergyMqttDataPointModel> ?= null,
    val devId: String ?= null,
    val deviceProtocol: String ?= null,
    val energyDeviceId: String ?= null,
    val energyDeviceType: String ?= null,
    val energyModelType: String ?= null,
    val gwId: String ?= null,
    val productId: String ?= null,
    val time: Long = 0,
    val uuid: String ?= null
): Serializable
