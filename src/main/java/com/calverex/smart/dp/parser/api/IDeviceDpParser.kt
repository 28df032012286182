package com.calverex.smart.dp.parser.api

/**
 * The data points of one device, read by kind.
 */
interface IDeviceDpParser {

    /**
     * The device's switches, or null when it has none.
     */
    val switchDp: ISwitchDp?

    /**
     * Every data point of the device, in the order of its schema.
     */
    fun getAllDpParsers(): List<IDpParser<*>>
}
