/*
 * Implements a block named "home_family_list" that reads the user's homes and current home from
 * the family service and sends them as a HomeChangeBean under "home_available_family_changed".
 */
package com.calverex.smart.homepage.common.block.common.family

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.homepage.bean.HomeChangeBean

/**
 * Reads the user's homes and the current one and sends them as "home_available_family_changed".
 */
class HomeFamilyListBlock(lifecycleOwner: LifecycleOwner) : BaseLogicBlock(lifecycleOwner, "home_family_list") {

    override fun run(bundle: Bundle?) {
        val familyService = serviceOf<AbsFamilyService>() ?: return
        val homes = familyService.homeList
        // A null home list is logged as "families: null" and still sent.
        homeBlockLog("HomeFamilyListBlock", "families: ${homes?.size}")
        // A HomeChangeBean is not a Bundle, so the blocks of the target event run only if that
        // event was declared, and the data is delivered either way.
        serviceOf<AbsHomeCommonLogicService>()?.sendEvent(
            "home_available_family_changed",
            HomeChangeBean(homes, familyService.currentHome)
        )
    }
}
