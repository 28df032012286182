// Stand-in for the device list kit's statistics (events go to the maker's analytics; here, the log).
package com.calverex.smart.device.list.util

import android.util.Log

object StatUtil {

    fun trackEvent(eventId: String) {
        Log.i("StatUtil", "event $eventId")
    }

    @JvmStatic
    fun trackEvent(eventId: String, params: Map<String, String>) {
        trackEventWithParams(eventId, params)
    }

    fun trackEventWithParams(eventId: String, params: Map<String, String>) {
        Log.i("StatUtil", "event $eventId $params")
    }
}
