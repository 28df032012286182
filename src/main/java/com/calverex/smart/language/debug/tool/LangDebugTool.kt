package com.calverex.smart.language.debug.tool

import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.language.debug.tool.manager.ActivityLifeManager
import com.calverex.smart.language.debug.tool.manager.FloatWindowManager

/**
 * The language debug float window: on while the language debug switch (debug_key_is_open) is on,
 * hidden while the language plugin is open.
 */
object LangDebugTool {

    @Volatile
    private var pluginShowing = false

    fun setPluginShowing(showing: Boolean) {
        pluginShowing = showing
    }

    fun isDisabled(): Boolean = !PreferencesUtil.getBoolean("debug_key_is_open", false)

    fun tryShowFloatWindow() {
        if (isDisabled() || pluginShowing) {
            return
        }
        val activity = ActivityLifeManager.getInstance().currentActivity ?: return
        FloatWindowManager.getInstance().attach(activity)
    }
}
