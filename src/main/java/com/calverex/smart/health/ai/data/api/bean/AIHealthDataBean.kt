/*
 * A request to the health AI service: an API name and its parameter map.
 */
package com.calverex.smart.health.ai.data.api.bean

class AIHealthDataBean(
    var apiName: String = "",
    var request: Map<String, Any> = emptyMap()
)
