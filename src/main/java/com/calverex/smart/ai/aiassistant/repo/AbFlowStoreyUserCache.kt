/*
 * Decides which flow-storey plan the current user gets. Pads always get CONTROL. Otherwise the
 * first committed item's firstParamValue selects the plan, and any result other than CONTROL,
 * including no stored items, becomes PLAN_B. saveType writes the type's value under its own
 * preference key.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.ai.assistant.data.AbFlowStoreyType
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil

object AbFlowStoreyUserCache {

    private const val KEY_AB_FLOW_STOREY_USER = "ai_ab_flow_storey_user"

    fun getCurrentType(): AbFlowStoreyType {
        if (ThingPadUtil.isPad()) {
            // pad 固定使用 CONTROL 方案
            return AbFlowStoreyType.CONTROL
        }

        val items = AbFlowStoreyMemoryRepo.obtainInstance().getFlowStoreyItems() ?: return AbFlowStoreyType.PLAN_B

        // 除 CONTROL 外一律按 PLAN_B 处理
        val type = AbFlowStoreyType.fromValue(items.firstOrNull()?.firstParamValue)
        return if (type != AbFlowStoreyType.CONTROL) AbFlowStoreyType.PLAN_B else type
    }

    /**
     * 内部方法，请不要调用
     */
    @Deprecated(message = "")
    fun saveType(type: AbFlowStoreyType) {
        ThingSecurityUserSharePreferenceUtil.set(KEY_AB_FLOW_STOREY_USER, type.value)
    }


}
