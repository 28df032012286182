package com.calverex.smart.dp.parser.api

/**
 * Reads one data point of a device: its id, its value, and the text that shows it.
 */
interface IDpParser<T> {

    val dpId: String

    val value: T

    val displayStatus: String
}
