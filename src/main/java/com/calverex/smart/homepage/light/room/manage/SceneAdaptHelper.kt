package com.calverex.smart.homepage.light.room.manage

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import kotlin.math.roundToInt

/**
 * Between light scene actions and the auto-adapt model: the model reads switch, brightness and
 * colour temperature as 0..1, the scene keeps them as switch_led, bright_value (10..1000) and
 * temp_value (0..1000).
 */
object SceneAdaptHelper {

    private const val SWITCH = "switch_led"
    private const val BRIGHT = "bright_value"
    private const val TEMP = "temp_value"

    /**
     * One entry per action that switches a light; an action without brightness or temperature
     * counts as full brightness and a neutral temperature.
     */
    fun buildModelInput(detail: LightSceneDetailBean): List<Map<String, Float>> =
        detail.actions.orEmpty().mapNotNull { action ->
            val property = action.executorProperty ?: return@mapNotNull null
            val on = property[SWITCH] as? Boolean ?: return@mapNotNull null
            mapOf(
                "switch" to if (on) 1f else 0f,
                "bright" to ((property[BRIGHT] as? Number)?.toFloat() ?: 1000f) / 1000f,
                "temp" to ((property[TEMP] as? Number)?.toFloat() ?: 500f) / 1000f
            )
        }

    /**
     * A light predicted off keeps only its switch.
     */
    fun parsePredictedOutput(predicted: Map<String, Any>): Map<String, Any?> {
        val on = ((predicted["switch"] as? Number)?.toFloat() ?: 0f) >= 0.5f
        if (!on) return mapOf(SWITCH to false)
        return mapOf(
            SWITCH to true,
            BRIGHT to (((predicted["bright"] as? Number)?.toFloat() ?: 1f) * 1000).roundToInt().coerceIn(10, 1000),
            TEMP to (((predicted["temp"] as? Number)?.toFloat() ?: 0.5f) * 1000).roundToInt().coerceIn(0, 1000)
        )
    }

    /**
     * A group takes the switch and brightness only, as its members may not share a temperature.
     */
    fun buildExecutorProperty(item: DeviceAdjustSingleRoomEntity, executorProp: Map<String, Any?>): Map<String, Any> {
        val property = LinkedHashMap<String, Any>()
        executorProp.forEach { (key, value) ->
            if (value != null && !(item.isGroupBean() && key == TEMP)) property[key] = value
        }
        return property
    }
}
