package com.calverex.smart.homepage.block.common

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.api.homeBlockLog

/**
 * A block that carries the event of its name on the owner's page: it logs the bundle and passes it
 * on to the event's observers.
 */
class CommonBundleBlock(lifecycleOwner: LifecycleOwner, blockName: String) : BaseLogicBlock(lifecycleOwner, blockName) {

    override fun run(bundle: Bundle?) {
        homeBlockLog("CommonBundleBlock", "$blockName: $bundle")
        serviceOf<AbsHomeCommonLogicService>()?.sendEvent(blockName, bundle)
    }
}
