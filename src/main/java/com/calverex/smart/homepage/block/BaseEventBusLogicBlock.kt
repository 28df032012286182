package com.calverex.smart.homepage.block

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.sdk.ThingSdk

/**
 * A block that receives events of the SDK's event bus (its onEvent* methods) while its owner lives.
 */
abstract class BaseEventBusLogicBlock(lifecycleOwner: LifecycleOwner, blockName: String) :
    BaseLogicBlock(lifecycleOwner, blockName) {

    override fun onCreate(owner: LifecycleOwner) {
        if (!ThingSdk.getEventBus().isRegistered(this)) {
            ThingSdk.getEventBus().register(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        ThingSdk.getEventBus().unregister(this)
        super.onDestroy(owner)
    }
}
