package com.calverex.smart.light.group.device.manager.util

import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter

object RouterUtils {
    private const val ROUTE_GROUP_TIP = "light_group_tip"

    /**
     * Opens the help page about groups, through the router.
     */
    @JvmStatic
    fun openTipPage() {
        UrlRouter.execute(UrlBuilder(MicroContext.getApplication(), ROUTE_GROUP_TIP))
    }
}
