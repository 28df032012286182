package com.calverex.smart.homepage.light.device

import com.calverex.smart.device.list.api.ui.IHomeUIItemFilter
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.home.sdk.ThingHomeDataManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The light home lists groups and the devices the home data holds; added filters must accept too.
 */
class LightHomeUIItemFilter : IHomeUIItemFilter {

    private val filters = CopyOnWriteArrayList<IHomeUIItemFilter>()

    override fun accept(id: String): Boolean {
        val known = id.startsWith("group-") ||
            ThingHomeDataManager.getInstance().getDeviceBean(ConfigUtil.getDevId(id)) != null
        return known && filters.all { it.accept(id) }
    }

    override fun addFilter(iHomeUIItemFilter: IHomeUIItemFilter) {
        filters.add(iHomeUIItemFilter)
    }
}
