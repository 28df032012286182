// Stand-in for the mini app engine: listeners waiting for a tab mini app to launch, by unique code.
package com.zenlanex.smart.gzlminiapp.core.utils

import java.util.concurrent.ConcurrentHashMap

object MiniAppLaunchManager {
    private val listeners = ConcurrentHashMap<String, MutableList<LaunchListener?>>()

    fun interface LaunchListener {
        fun onLaunch(contextType: Int)
    }

    @JvmStatic
    fun addLaunchListener(uniqueCode: String, listener: LaunchListener) {
        listeners.getOrPut(uniqueCode) { ArrayList() }.add(listener)
    }

    @JvmStatic
    fun getLaunchListeners(uniqueCode: String?): MutableList<LaunchListener?>? = uniqueCode?.let { listeners[it] }
}
