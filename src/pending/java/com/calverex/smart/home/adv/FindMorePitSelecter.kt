package com.calverex.smart.home.adv

import com.calverex.smart.home.adv.api.bean.HomeRecoSoltsCardInfo

fun HomeRecoSoltsCardInfo.Template.getResolvedPitId(): String? {
    // An empty pitId counts as absent. Otherwise built from type, size and sort (null sort becomes
    // 0), e.g. "pit_a_b_0"; null if type or size is missing.
    return pitId?.ifEmpty { null } ?: run {
        val slotType = this.slotType ?: return@run null
        val slotSize = this.slotSize ?: return@run null
        val sort = this.sort
        "pit_${slotType}_${slotSize}_${sort ?: 0}"
    }
}
