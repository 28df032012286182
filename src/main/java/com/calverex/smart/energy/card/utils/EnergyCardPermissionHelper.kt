/*
 * Reports whether the current user is admin of the current home. A missing family id, a missing
 * home bean or a failed lookup counts as admin, while an unreadable getRole value reads as 0,
 * meaning not admin.
 */
package com.calverex.smart.energy.card.utils

import com.calverex.smart.home.sdk.ThingHomeSdk

/**
 * 能量插件权限判断辅助类
 */
object EnergyCardPermissionHelper {

    fun getRoleOf(home: Any): Int {
        return runCatching {
            val method = home.javaClass.getMethod("getRole")
            (method.invoke(home) as? Number)?.toInt() ?: 0
        }.getOrElse { 0 }
    }

    fun isCurrentUserAdmin(): Boolean {
        val fid = EnergyCardFamilyExt.getCurrentFamilyId() ?: return true
        return runCatching {
            val homeBean = ThingHomeSdk.getDataInstance().getHomeBean(fid.toLong())
                ?: return@runCatching true
            getRoleOf(homeBean) > 0
        }.getOrElse { true }
    }
}
