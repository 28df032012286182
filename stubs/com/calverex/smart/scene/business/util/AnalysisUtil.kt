// Stand-in for the scene business library's analytics helper: events are written to the log, nothing is uploaded.
package com.calverex.smart.scene.business.util

import com.calverex.smart.android.common.utils.L

object AnalysisUtil {

    private const val TAG = "SceneAnalysis"

    fun event(eventId: String) {
        L.i(TAG, "event: $eventId")
    }

    fun trackEvent(eventId: String) {
        L.i(TAG, "track: $eventId")
    }

    fun eventWithParams(eventId: String, params: Map<String, Any?>?) {
        L.i(TAG, "event: $eventId, params: $params")
    }

    fun onEventWithEmptyJsonParams(eventId: String, key: String, value: String?) {
        eventWithParams(eventId, mapOf(key to value))
    }
}
