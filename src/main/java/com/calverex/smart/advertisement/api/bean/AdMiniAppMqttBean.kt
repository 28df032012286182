package com.calverex.smart.advertisement.api.bean

/**
 * An MQTT message asking to pop a mini app: which mini app, for which activity, at which pop time.
 */
data class AdMiniAppMqttBean(
    var miniAppId: String? = null,
    var activityId: String? = null,
    var popTime: Long = 0
)
