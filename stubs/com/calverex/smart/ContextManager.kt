// Stand-in for the SDK's context manager: hands the current host activity to every attached chain.
package com.calverex.smart

import androidx.fragment.app.FragmentActivity
import com.calverex.smart.device.list.api.IContextChain
import java.lang.ref.WeakReference

object ContextManager {
    private val chains = mutableListOf<WeakReference<IContextChain>>()
    private var activityRef: WeakReference<FragmentActivity>? = null

    @JvmStatic
    fun attachChain(chain: IContextChain) {
        chains.removeAll { it.get() == null || it.get() === chain }
        chains.add(WeakReference(chain))
        activityRef?.get()?.let { chain.addActivity(it) }
    }

    @JvmStatic
    fun attachActivity(activity: FragmentActivity) {
        activityRef = WeakReference(activity)
        chains.removeAll { it.get() == null }
        chains.toList().forEach { it.get()?.addActivity(activity) }
    }

    @JvmStatic
    fun currentActivity(): FragmentActivity? = activityRef?.get()
}
