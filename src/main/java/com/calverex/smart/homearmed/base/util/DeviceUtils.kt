package com.calverex.smart.homearmed.base.util

import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.bean.HomeBean

object DeviceUtils {

    /**
     * Hands the current home, with its devices, to the callback; without a current home nothing is
     * called.
     */
    @JvmStatic
    fun withCurrentHome(callback: (HomeBean) -> Unit) {
        (MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?)
            ?.currentHome?.let(callback)
    }
}
