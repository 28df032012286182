/*
 * Pairs each health AI API with the dotted name string that addresses it.
 */
package com.calverex.smart.health.ai.data.api.enums

enum class AiHealthApiEnum(val api: String) {
    HOME_DATA("health.home.data"),
    INFO_GET("health.info.get"),
    INFO_SAVE("health.info.save"),
    CODE_DETAIL("health.code.detail"),
    CODE_TREND("health.code.trend"),
    EXERCISE_LIST("health.exercise.list"),
    DEVICE_LIST("health.device.list"),
    EXPORT("health.export"),
    WEIGHT_UPDATE("health.weight.update")
}
