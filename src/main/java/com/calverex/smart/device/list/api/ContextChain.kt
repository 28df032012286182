package com.calverex.smart.device.list.api

import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * The activities the device list was shown in, the latest last; the latest live one hosts what the list opens.
 */
class ContextChain private constructor() : IContextChain {

    private val chain = ArrayList<WeakReference<FragmentActivity>>()

    override fun addActivity(activity: FragmentActivity) {
        synchronized(chain) {
            chain.removeAll { it.get() == null || it.get() === activity }
            chain.add(WeakReference(activity))
        }
    }

    fun getActivity(): FragmentActivity? = synchronized(chain) {
        chain.asReversed().mapNotNull { it.get() }.firstOrNull { !it.isFinishing && !it.isDestroyed }
    }

    companion object {
        private val instance = ContextChain()

        @JvmStatic
        fun getInstance(): ContextChain = instance
    }
}
