/*
 * Declares a string-based light data point parser exposing current colour values, integer max and
 * min arrays, and HSV-to-string formatting.
 */
package com.calverex.smart.dp.parser.api

interface ILightDp : IDpParser<String> {

    val isNewColorData: Boolean

    val colorCurrent: FloatArray

    val colorMax: IntArray

    val colorMin: IntArray

    fun getStringColorHSV(hsvPoint: FloatArray, hsvValue: IntArray): String

    companion object

}
