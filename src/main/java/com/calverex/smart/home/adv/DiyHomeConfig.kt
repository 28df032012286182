package com.calverex.smart.home.adv

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService

/**
 * Whether a home shows the default card layout instead of its own.
 */
object DiyHomeConfig {

    fun isFollowDefaultDiyHomeConfig(homeId: Long): Boolean = HomeModel.business.isFollowDefault(homeId)

    fun isCurrentHomeFollowDefaultDiyConfig(): Boolean =
        isFollowDefaultDiyHomeConfig(serviceOf<AbsFamilyService>()?.currentHomeId ?: 0L)
}
