package com.calverex.smart.homepage.utils

import com.calverex.smart.android.common.utils.L

/** Home page events; they go to the log. */
object StatUtil {

    @JvmStatic
    fun trackEvent(eventId: String, values: Map<String, String>?) {
        L.i("HomeStat", "event $eventId $values")
    }
}
