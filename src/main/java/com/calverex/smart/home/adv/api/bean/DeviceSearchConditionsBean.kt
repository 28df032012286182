package com.calverex.smart.home.adv.api.bean

import java.io.Serializable

/**
 * The filters the user picked for a device search: rooms, categories, and whether only shared
 * devices count.
 */
class DeviceSearchConditionsBean : Serializable {
    var roomIds: List<Long> = emptyList()
    var categories: List<String> = emptyList()
    var fromShareFilter: Boolean = false
    var modeIds: List<String> = emptyList()
    var noRoomFilter: Boolean = false

    val conditionCount: Int
        get() = roomIds.size + categories.size + if (fromShareFilter) 1 else 0

    fun isNotEmpty(): Boolean = conditionCount > 0
}
