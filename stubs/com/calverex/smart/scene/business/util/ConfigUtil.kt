// Stand-in for the scene business library's scene home settings: kept in the app's preferences.
package com.calverex.smart.scene.business.util

import android.content.Context
import com.calverex.smart.api.MicroContext

object ConfigUtil {

    private const val PREFS = "scene_config"
    private const val KEY_GUIDE_SHOWN = "guide_shown"
    private const val KEY_FAMILY_NAME_ALWAYS_SHOWN = "family_name_always_shown"

    private fun prefs() = MicroContext.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isFamilyNameAlwaysShown(): Boolean = prefs().getBoolean(KEY_FAMILY_NAME_ALWAYS_SHOWN, false)

    fun isGuideShown(): Boolean = prefs().getBoolean(KEY_GUIDE_SHOWN, false)

    fun markGuideShown(owner: Any?) {
        prefs().edit().putBoolean(KEY_GUIDE_SHOWN, true).apply()
    }
}
