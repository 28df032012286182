// Stand-in for the device list SDK's activity chain link (a listener that needs the host activity).
package com.calverex.smart.device.list.api

import androidx.fragment.app.FragmentActivity

interface IContextChain {
    fun addActivity(activity: FragmentActivity)
}
