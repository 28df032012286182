/*
 * Charge states of an energy device; NONE and OFFLINE get no status colour in
 * EnergyDeviceStatusUi.
 */
package com.calverex.smart.energy.card.bean

enum class EnergyDeviceStatus {
    NONE,
    OFFLINE,
    CHARGING,
    DISCHARGING,
    STANDBY
}
