/*
 * Declares a switch's type and status codes, value formatting and its list of possible values.
 */
package com.calverex.smart.dp.parser.api

interface ISwitch {

    val switchType: Int

    val switchStatus: Int

    fun formatSwitchValue(obj: Any): String

    fun getSwitchValues(): List<String>

    companion object

}
