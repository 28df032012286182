package com.calverex.smart.guide

import android.util.Log
import com.calverex.smart.android.base.utils.PreferencesUtil

private const val KEY_DIY_HOME_GUIDE = "diy_home_guide_pop"

/**
 * The guide to the editable home page pops once: the first check marks it shown.
 */
fun checkDiyHomeGuidePop(): Boolean {
    if (PreferencesUtil.getBoolean(KEY_DIY_HOME_GUIDE)) return false
    PreferencesUtil.set(KEY_DIY_HOME_GUIDE, true)
    Log.i("DiyHomeGuide", "diy home guide pop")
    return true
}
