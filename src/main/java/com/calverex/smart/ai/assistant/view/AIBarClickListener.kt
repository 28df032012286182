/*
 * Receives an AI bar click: its type, route parameters and the event to report.
 */
package com.calverex.smart.ai.assistant.view

fun interface AIBarClickListener {

    fun onAIBarClick(
        type: String,
        routeParams: Map<String, String>?,
        eventName: String?,
        eventParams: Map<String, String>?
    )
}
