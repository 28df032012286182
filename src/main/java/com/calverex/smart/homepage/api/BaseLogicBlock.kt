package com.calverex.smart.homepage.api

import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf

/**
 * A named piece of home page logic that the common logic service runs on request. It lives as long
 * as its owner: when the owner is destroyed, it leaves the service.
 */
abstract class BaseLogicBlock(lifecycleOwner: LifecycleOwner, val blockName: String) : DefaultLifecycleObserver {

    init {
        lifecycleOwner.lifecycle.addObserver(this)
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
