/*
 * Makes a window draw edge to edge: the content is no longer inset by the system bars, and both
 * bars become fully transparent.
 */
package com.calverex.smart.ai.aiassistant.util

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat

object ImmersionBarTool {

    /**
     * Lays the content behind transparent system bars.
     */
    fun setupImmersive(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
