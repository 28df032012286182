package com.calverex.smart.homepage.block.common

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.BaseLogicBlock

/**
 * Turns a run of the block into an event of the same name with an Int: the bundle's value under
 * that name, else the default.
 */
class CommonIntBlock(lifecycleOwner: LifecycleOwner, name: String, private val defaultValue: Int? = null) :
    BaseLogicBlock(lifecycleOwner, name) {

    override fun run(bundle: Bundle?) {
        val value = bundle?.takeIf { it.containsKey(blockName) }?.getInt(blockName) ?: defaultValue ?: 0
        serviceOf<AbsHomeCommonLogicService>()?.sendEvent(blockName, value)
    }
}
