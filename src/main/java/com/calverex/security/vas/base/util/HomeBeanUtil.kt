package com.calverex.security.vas.base.util

import com.calverex.smart.home.sdk.bean.HomeBean

object HomeBeanUtil {
    /** Admins and the owner manage the home's value-added settings. */
    fun hasManagePermission(home: HomeBean?): Boolean = home != null && (home.isAdmin || home.role >= 1)
}
