/*
 * Decides from the app's theme mode whether the UI is dark, and treats unrecognized modes as
 * light.
 */
package com.calverex.smart.ai.podcast.homecard.util

import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.util.NightModeUtil

internal fun isNightMode(): Boolean {
    // 1：深色，2：浅色，3：跟随系统
    return when (ThingTheme.getAppUiMode()) {
        1 -> true
        2 -> false
        3 -> NightModeUtil.isNightUiMode
        else -> false
    }
}
