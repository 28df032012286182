package com.calverex.smart.homepage.toolbar.util

import com.calverex.smart.homepage.utils.StatUtil as HomeStatUtil

/** Toolbar events, tracked as home page events. */
object StatUtil {

    fun event(eventId: String) {
        HomeStatUtil.trackEvent(eventId, null)
    }
}
