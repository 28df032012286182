package com.calverex.smart.intelligence.api

import com.calverex.smart.api.MicroContext
import com.calverex.smart.thingpackconfig.PackConfig

object SmartServiceHelper {

    /** The pack's smart tab switch; without one, the app's default. */
    fun isSmartTabEnabled(): Boolean =
        PackConfig.getBoolean("is_smart_tab_enabled", MicroContext.getApplication().resources.getBoolean(R.bool.a))
}
