package com.calverex.smart.homepage.trigger.api.listener

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Told when the home page is created and destroyed.
 */
interface IHomeLifecycleListener {

    fun onHomeCreated(activity: Activity, fragment: Fragment) {}

    fun onHomeDestroyed(activity: Activity, fragment: Fragment) {}
}
