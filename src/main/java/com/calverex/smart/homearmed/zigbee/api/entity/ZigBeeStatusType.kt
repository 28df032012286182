package com.calverex.smart.homearmed.zigbee.api.entity

/**
 * The arm state of a home's ZigBee security gateway; ERROR when it cannot be told.
 */
enum class ZigBeeStatusType {
    DISARMED, STAY, AWAY, ERROR
}
