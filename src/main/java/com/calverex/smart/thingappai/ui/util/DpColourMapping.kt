/*
 * Turns a colour DP value into a localized label pair of the form brightness:X%,saturation:Y%. The
 * standard code comes from the product's standard config, matched by DP id, and falls back to the
 * schema code; only colour_data and colour_data_v2 are handled. ColorHsvUtils parses the value,
 * and its saturation and value components are clamped to ranges that depend on the code.
 * PercentUtils then turns each one into a whole percent.
 */
package com.calverex.smart.thingappai.ui.util

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.bean.ProductStandardConfig
import com.calverex.smart.thingappai.ui.R
import com.calverex.smart.uispecs.component.util.PercentUtils
import kotlin.math.roundToInt

/**
 * DP 颜色映射工具：将 colour_data / colour_data_v2 的 DP 值解析为百分比标签。
 */
object DpColourMapping {

    /**
     * 仅 standardCode 为 colour_data_v2 时为 true。
     */
    private fun isColourDataV2(standardCode: String): Boolean = standardCode == "colour_data_v2"

    /** 各分量的最大值。 */
    private fun getColourMaxValues(standardCode: String): IntArray =
        if (isColourDataV2(standardCode)) intArrayOf(1000, 1000) else intArrayOf(255, 255)

    /** 各分量的最小值。 */
    private fun getColourMinValues(standardCode: String): IntArray =
        if (isColourDataV2(standardCode)) intArrayOf(0, 10) else intArrayOf(0, 27)

    /**
     * 遍历 functionSchemaList，用 relationDpIdMaps.containsValue(dpId) 匹配；dpId 无法解析时返回 null。
     */
    private fun findFunctionSchema(
        config: ProductStandardConfig,
        dpId: String?
    ): ProductStandardConfig.FunctionSchemaBean? {
        // A non-numeric dpId makes toInt throw inside the try, so that case also yields null
        // instead of failing the lookup.
        dpId ?: return null
        return try {
            config.functionSchemaList?.firstOrNull { schema ->
                schema.relationDpIdMaps?.containsValue(dpId.toInt()) == true
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 若 standardCode 为 colour_data 或 colour_data_v2，则解析 DP 值并返回两个百分比标签，以逗号分隔；否则返回 null。
     */
    fun resolveColourDpValue(pid: String, dpId: String?, dpValue: String, schemaBean: SchemaBean): String? {
        // The elvis applies to the whole chain: a missing plugin, config or matching schema, or a
        // null standardCode, all fall back to schemaBean.code.
        val standardCode = PluginManager.service(IThingDevicePlugin::class.java)
            ?.thingSmartDeviceInstance
            ?.getStandardProductConfig(pid)
            ?.let { config -> findFunctionSchema(config, dpId)?.standardCode }
            ?: schemaBean.code

        if (standardCode != "colour_data" && standardCode != "colour_data_v2") return null
        // An empty value skips parsing and gives fixed 0% labels on a 0..100 range.
        if (dpValue.isEmpty()) {
            val sat = formatSaturationLabel(0, 100, 0)
            val val_ = formatBrightnessLabel(0, 100, 0)
            return "$val_,$sat"
        }

        val result: FloatArray

        if (isColourDataV2(standardCode)) {
            // Values shorter than the length checked here are treated as saturation and value of
            // 1000; for colour_data these are later clamped to 255.
            result = if (dpValue.length >= 12) {
                ColorHsvUtils.parseHsvV2(dpValue)
            } else {
                floatArrayOf(0f, 1000f, 1000f)
            }
        } else {
            result = if (dpValue.length >= 14) {
                ColorHsvUtils.parseHsv(dpValue)
            } else {
                floatArrayOf(0f, 1000f, 1000f)
            }
        }

        // Index 1 is saturation and index 2 is value; hue at index 0 is not used, and toInt drops
        // any fraction.
        val sat = result[1].toInt()
        val value = result[2].toInt()
        // Index 0 of the min/max arrays bounds saturation and index 1 bounds brightness. For
        // example, colour_data saturation spans 0..255 and brightness 27..255, while
        // colour_data_v2 uses 0..1000 and 10..1000.
        val min = getColourMinValues(standardCode)
        val max = getColourMaxValues(standardCode)
        val satLabel = formatSaturationLabel(min[0], max[0], sat)
        val valueLabel = formatBrightnessLabel(min[1], max[1], value)
        return "$valueLabel,$satLabel"
    }

    /**
     * Pins the value into the inclusive range before the percent is computed; for example, 1200
     * against 0..1000 becomes 1000, and 5 against 27..255 becomes 27.
     */
    private fun clampValue(value: Int, minimumValue: Int, maximumValue: Int): Int =
        when {
            value < minimumValue -> minimumValue
            value > maximumValue -> maximumValue
            else -> value
        }

    private fun formatSaturationLabel(min: Int, max: Int, value: Int): String {
        val clamped = clampValue(value, min, max)
        val percent = (PercentUtils.valueToPercent(clamped, min, max) * 100).roundToInt()
        return "${MicroContext.getApplication().getString(R.string.colour_saturation)}:$percent%"
    }

    private fun formatBrightnessLabel(min: Int, max: Int, value: Int): String {
        val clamped = clampValue(value, min, max)
        val percent = (PercentUtils.valueToPercent(clamped, min, max) * 100).roundToInt()
        return "${MicroContext.getApplication().getString(R.string.colour_brightness)}:$percent%"
    }
}
