package com.calverex.smart.homepage.light.home

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.light.util.LightHomeUtil

/**
 * Runs when a light device list's provider is created: the list is drawn again, so its cards and
 * more entries take the light delegates.
 */
class LightMoreBlock : BaseLogicBlock(AppOwner, "light_more") {

    override fun run(bundle: Bundle?) {
        LightHomeUtil.refreshDeviceList()
    }

    private object AppOwner : LifecycleOwner {
        private val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.STARTED }

        override val lifecycle: Lifecycle
            get() = registry
    }
}
