package com.calverex.smart.ai.assistant.view

/**
 * What a mini app hands to its AI bar: the route parameters, and the event to report with them.
 */
data class AIBarParams(
    val routeParams: Map<String, String>,
    val eventName: String? = null,
    val eventParams: Map<String, String>? = null
) {

    fun toRouteParams(): Map<String, String> = HashMap(routeParams)
}
