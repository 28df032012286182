package com.calverex.smart.homepage.block.common

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.BaseLogicBlock

/**
 * Turns a run of the block into an event of the same name with the bundle's String under the key.
 */
class CommonStringBlock(lifecycleOwner: LifecycleOwner, name: String, private val key: String) :
    BaseLogicBlock(lifecycleOwner, name) {

    override fun run(bundle: Bundle?) {
        serviceOf<AbsHomeCommonLogicService>()?.sendEvent(blockName, bundle?.getString(key))
    }
}
