// Stand-in for the mini app engine: who hears of tab switches and page resumes of a mini app shown in a host page.
package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

class MiniAppLifeCycleListenerManager private constructor() {
    private val listeners = CopyOnWriteArrayList<Listener>()

    interface Listener {
        fun onTabSwitch(uniqueCode: String?, pageOptions: Map<String, Any?>?)
        fun onPageResume(uniqueCode: String?, pageOptions: Map<String, Any?>?)

        fun onLaunchError(miniAppId: String?, bundle: Bundle?, errorCode: Int, errorMessage: String?) {
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun onTabSwitch(uniqueCode: String?, pageOptions: Map<String, Any?>?) {
        listeners.forEach { it.onTabSwitch(uniqueCode, pageOptions) }
    }

    fun onPageResume(uniqueCode: String?, pageOptions: Map<String, Any?>?) {
        listeners.forEach { it.onPageResume(uniqueCode, pageOptions) }
    }

    fun onLaunchError(miniAppId: String?, bundle: Bundle?, errorCode: Int, errorMessage: String?) {
        listeners.forEach { it.onLaunchError(miniAppId, bundle, errorCode, errorMessage) }
    }

    companion object {
        private val INSTANCE = MiniAppLifeCycleListenerManager()

        @JvmStatic
        fun getInstance(): MiniAppLifeCycleListenerManager = INSTANCE
    }
}
