package com.calverex.smart.energy.card.utils

import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem

/**
 * The balcony solar devices of a device list, in list order.
 */
fun List<HomeDeviceListItem>.pickBalconySolar(): List<HomeDeviceListItem> =
    filter { it.energyModelType == "balcony_solar" }
