package com.calverex.smart.homepage.trigger.api.listener

import android.app.Activity

/**
 * Told when the user enters or leaves the home tab.
 */
interface ITabChangedListener {

    fun onTabEnter(activity: Activity?)

    fun onTabLeave(activity: Activity?)
}
