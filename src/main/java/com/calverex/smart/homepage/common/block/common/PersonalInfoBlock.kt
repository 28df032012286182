/*
 * Turns personal-info change events into a run of a separate "personal_info_changed" block.
 * Construction registers a CommonIntBlock under that name with the common logic service. Each
 * PersonalInfoEventModel then executes that block with no bundle, and this block's own run does
 * nothing.
 */
package com.calverex.smart.homepage.common.block.common

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.block.BaseEventBusLogicBlock
import com.calverex.smart.homepage.block.common.CommonIntBlock
import com.calverex.stencil.event.type.PersonalInfoEventModel

class PersonalInfoBlock(lifecycleOwner: LifecycleOwner) : BaseEventBusLogicBlock(lifecycleOwner,
    "personal_info_changed_block"
) {
    override fun run(params: Bundle?) {

    }

    init {
        //注册个人信息变更的数据块
        serviceOf<AbsHomeCommonLogicService>()?.registerBlock(CommonIntBlock(lifecycleOwner, "personal_info_changed"))
    }

    fun onEventMainThread(eventModel: PersonalInfoEventModel) {
        serviceOf<AbsHomeCommonLogicService>()?.executeBlock("personal_info_changed")
    }
}
