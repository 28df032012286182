package com.calverex.smart.energy.card.utils

import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService

/**
 * 当前家庭 id，用于 EnergyDeviceListDiskCache 的 familyId。
 */
object EnergyCardFamilyExt {

    fun getCurrentFamilyId(): String? {
        val familyService = MicroServiceManager.getInstance()
            .findServiceByInterface(AbsFamilyService::class.java.name) as? AbsFamilyService
        // Null when the family service is missing; otherwise the home id as a decimal string, e.g.
        // 123 becomes "123".
        return familyService?.currentHomeId?.toString()
    }

    /** 非空 groupId 须等于当前家庭 id。 */
    fun isCurrentFamilyId(groupId: String?): Boolean {
        // A blank id never matches, even if the current id is also unavailable.
        if (groupId.isNullOrBlank()) return false
        return groupId == getCurrentFamilyId()
    }
}
