/*
 * Maps a charge status to its colour resource, or to no colour.
 */
package com.calverex.smart.energy.card.utils

import androidx.annotation.ColorRes
import com.calverex.smart.energy.card.R
import com.calverex.smart.energy.card.bean.EnergyDeviceStatus

/**
 * The colour a device's charge status is shown in.
 */
object EnergyDeviceStatusUi {

    @ColorRes
    fun getStatusColorRes(status: EnergyDeviceStatus): Int? = when (status) {
        EnergyDeviceStatus.CHARGING -> R.color.energy_card_status_charging
        EnergyDeviceStatus.DISCHARGING -> R.color.energy_card_status_discharging
        EnergyDeviceStatus.STANDBY -> R.color.energy_card_status_standby
        else -> null
    }
}
