/*
 * Registers one StatListener for application-wide activity callbacks when the owner lifecycle is
 * created, and unregisters the same lazily built instance on destroy so that no duplicate
 * registration remains.
 */
package com.calverex.smart.homepage

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.MicroContext
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper

internal class StateObserver : SimpleLifecycleWrapper() {

    private val listener: StatListener by lazy {
        StatListener()
    }

    override fun onCreate(owner: LifecycleOwner) {
        MicroContext.getApplication().registerActivityLifecycleCallbacks(listener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        MicroContext.getApplication().unregisterActivityLifecycleCallbacks(listener)
    }
}
