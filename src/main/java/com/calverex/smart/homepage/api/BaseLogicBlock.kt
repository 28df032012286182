package com.calverex.smart.homepage.api

import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf

/**
 * A named piece of home page logic that the common logic service runs on request. It lives as long
 * as its owner: when the owner is destroyed, it leaves the service.
 */
abstract class BaseLogicBlock(private val lifecycleOwner: LifecycleOwner, val blockName: String) : DefaultLifecycleObserver {

    private var attached = false

    init {
        // An owner past its start would call a block that is not built yet: such a block follows
        // its owner once it is registered.
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            attach()
        }
    }

    internal fun attach() {
        if (!attached) {
            attached = true
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    /**
     * Blocks of one name run in descending priority.
     */
    open fun priority(): Int = 0

    abstract fun run(bundle: Bundle?)

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        serviceOf<AbsHomeCommonLogicService>()?.unregisterBlock(blockName, this)
    }
}
