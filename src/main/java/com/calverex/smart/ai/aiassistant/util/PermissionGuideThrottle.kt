/*
 * Lets a permission guide show at most once per 24 hours by storing the last show time as a
 * millisecond string in global preferences.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil

/**
 * Simple 24-hour throttle for permission guide popups.
 */
internal object PermissionGuideThrottle {
    private const val PERMISSION_GUIDE_KEY = "kv_show_permission_guide"
    private const val DAY_IN_MILLIS = 24L * 60L * 60L * 1000L

    fun shouldShowGuide(): Boolean {
        val lastStartTime =
            ThingSecurityPreferenceGlobalUtil.getString(PERMISSION_GUIDE_KEY)
                ?.toLongOrNull()
                ?: 0L
        val now = System.currentTimeMillis()
        // A missing, unparsable or zero stored time counts as never shown, and every true result
        // records the current time. For example, a stored 1,000 and a now of 86,401,000 give a gap
        // of exactly one day, so the guide shows again. A stored time in the future gives a
        // negative gap and returns false.
        return if (lastStartTime.takeIf { it != 0L } == null) {
            ThingSecurityPreferenceGlobalUtil.set(PERMISSION_GUIDE_KEY, now.toString())
            true
        } else if (now - lastStartTime >= DAY_IN_MILLIS) {
            ThingSecurityPreferenceGlobalUtil.set(PERMISSION_GUIDE_KEY, now.toString())
            true
        } else {
            false
        }
    }
}
