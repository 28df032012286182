package com.calverex.smart.earphone.enhance.note.transfer.data

/**
 * How a note transfer stops: to go on over AP, to go on over BLE, or for good.
 */
enum class StopStrategy {
    SWITCH_TO_AP,
    SWITCH_TO_BLE,
    COMPLETE_STOP,
}
