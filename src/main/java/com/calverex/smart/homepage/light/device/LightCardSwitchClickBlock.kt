package com.calverex.smart.homepage.light.device

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.light.util.LightHomeUtil

/**
 * Runs when a card's switch is tapped in a light home: the list is drawn again with the new state.
 */
class LightCardSwitchClickBlock : BaseLogicBlock(AppOwner, "light_card_switch_click") {

    override fun run(bundle: Bundle?) {
        LightHomeUtil.refreshDeviceList()
    }

    private object AppOwner : LifecycleOwner {
        private val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.STARTED }

        override val lifecycle: Lifecycle
            get() = registry
    }
}
