package com.calverex.smart.homepage.light.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

/**
 * Tells whether the light home runs on a TV, where it uses its TV styling.
 */
object LightUiModeHelper {

    /** A television UI mode, or a device with the leanback feature. */
    @JvmStatic
    fun isTvDevice(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
        val uiMode = context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION) return true
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    @JvmStatic
    fun isTvMode(context: Context): Boolean = isTvDevice(context)

    @JvmStatic
    fun isLightUiMode(context: Context): Boolean = isTvMode(context)

    /**
     * Pure light mode shows the shortcut dialog without its footer; the TV keeps the footer (its
     * dialog maker gives the dialog a confirm), and nothing in the program turns the mode on.
     */
    @JvmStatic
    fun isPureLightUiMode(context: Context): Boolean = false
}
