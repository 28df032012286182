package com.calverex.smart.homepage.block.common

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.api.homeBlockLog

/**
 * A block that only marks an event name as handled on the owner's page; it logs what it gets.
 */
class CommonBundleBlock(lifecycleOwner: LifecycleOwner, blockName: String) : BaseLogicBlock(lifecycleOwner, blockName) {

    override fun run(bundle: Bundle?) {
        homeBlockLog("CommonBundleBlock", "$blockName: $bundle")
    }
}
