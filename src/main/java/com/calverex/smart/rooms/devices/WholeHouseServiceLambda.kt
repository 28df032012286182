package com.calverex.smart.rooms.devices

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService

/**
 * 获取整屋服务
 */
internal val WholeHouseServiceLambda: () -> AbsWholeHouseService? = {
    serviceOf(AbsWholeHouseService::class)
}
