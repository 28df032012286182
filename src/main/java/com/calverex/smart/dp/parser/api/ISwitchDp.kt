package com.calverex.smart.dp.parser.api

/**
 * The switch data points of a device.
 */
interface ISwitchDp {

    /**
     * The ids of the device's on/off data points.
     */
    fun getSwitchDps(): List<String>
}
