/*
 * Records an activity the device list is shown in.
 */
package com.calverex.smart.device.list.api

import androidx.fragment.app.FragmentActivity

interface IContextChain {
    fun addActivity(activity: FragmentActivity)
}
