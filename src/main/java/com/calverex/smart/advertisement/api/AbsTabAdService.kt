package com.calverex.smart.advertisement.api

import android.app.Activity
import com.calverex.smart.api.service.MicroService

/** Ads shown over a home tab: told when a tab, by name, comes on screen and leaves it. */
abstract class AbsTabAdService : MicroService() {

    abstract fun onTabShow(tabName: String, activity: Activity)

    abstract fun onTabHide(tabName: String)
}
