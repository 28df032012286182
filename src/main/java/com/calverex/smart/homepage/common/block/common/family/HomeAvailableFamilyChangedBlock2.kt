/*
 * Implements a block that resends the user's home list and current home under its own name,
 * "home_available_family_changed", each time it runs.
 */
package com.calverex.smart.homepage.common.block.common.family

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.bean.HomeChangeBean

/**
 * Run on request, sends the user's homes and the current one again as its event.
 */
class HomeAvailableFamilyChangedBlock2(lifecycleOwner: LifecycleOwner) :
    BaseLogicBlock(lifecycleOwner, "home_available_family_changed") {

    override fun run(bundle: Bundle?) {
        // Without a family service, nothing is sent.
        val familyService = serviceOf<AbsFamilyService>() ?: return
        // When executeBlock runs this block, its name is marked running. This sendEvent therefore
        // reaches handlers and observers without running the block again.
        serviceOf<AbsHomeCommonLogicService>()?.sendEvent(
            blockName,
            HomeChangeBean(familyService.homeList, familyService.currentHome)
        )
    }
}
