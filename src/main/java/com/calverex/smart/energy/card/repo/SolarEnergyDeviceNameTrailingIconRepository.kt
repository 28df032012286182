/*
 * Sets the icon shown after a home device's name, and the route that icon opens, from the current
 * family's disk-cached device entry. update accepts only items whose id starts with dev- and
 * yields a device id. It then finds the cached HomeDeviceListItem by application, family id and
 * device id, and stores the pair chosen by resolveTrailingIconPair. updateAll runs update over
 * every map value, and run asks the device data service to refresh.
 */
package com.calverex.smart.energy.card.repo

import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.data.minor.ISingleMinorDataRepository
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.energy.card.R
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem
import com.calverex.smart.energy.card.card.datasource.EnergyDeviceListDiskCache
import com.calverex.smart.energy.card.utils.Constant
import com.calverex.smart.energy.card.utils.EnergyCardFamilyExt

/**
 * 家庭 dev-* 设备名右侧图标：根据缓存 [HomeDeviceListItem] 的 `aiSchedule` / `flexEnable` 写入
 * [HomeItemUIBean.nameTrailingIconUrl]、[HomeItemUIBean.nameTrailingIconRouteUrl]。
 */
class SolarEnergyDeviceNameTrailingIconRepository : ISingleMinorDataRepository {

    override fun name(): String = "SolarEnergyDeviceNameTrailingIcon"

    override fun type(): Int = 256

    override fun update(data: HomeItemUIBean) {
        // A null or non-device id clears both fields rather than leaving earlier values in place.
        if (data.id?.startsWith("dev-") != true) {
            data.nameTrailingIconUrl = null
            data.nameTrailingIconRouteUrl = null
            return
        }
        val devId = ConfigUtil.getDevId(data.id)
        if (devId.isEmpty()) {
            data.nameTrailingIconUrl = null
            data.nameTrailingIconRouteUrl = null
            return
        }
        // A missing application or a blank family id returns without writing, so any values set
        // earlier stay as they were.
        val appContext = MicroContext.getApplication() ?: return
        val familyId = EnergyCardFamilyExt.getCurrentFamilyId()
        if (familyId.isNullOrBlank()) {
            return
        }
        val cached = EnergyDeviceListDiskCache.findDeviceItem(appContext, familyId, devId)
        val (trailingUrl, routeUrl) = resolveTrailingIconPair(devId, cached, data)
        data.nameTrailingIconUrl = trailingUrl
        data.nameTrailingIconRouteUrl = routeUrl
    }

    fun resolveTrailingIconPair(
        devId: String,
        item: HomeDeviceListItem?,
        @Suppress("UNUSED_PARAMETER") bean: HomeItemUIBean,
    ): Pair<String?, String?> {
        // A null cache entry makes both flags false, which yields null to null.
        val aiSchedule = item?.aiSchedule == true
        val showFlexEnergy = item?.flexEnable == true
        if (!aiSchedule && !showFlexEnergy) {
            return null to null
        }
        val app = MicroContext.getApplication() ?: return null to null
        val pkg = app.packageName
        // aiSchedule takes precedence. With both flags true the result is the AI schedule
        // drawable's android.resource URI paired with the alternate mini-app URL; flexEnable alone
        // gives the flex drawable and the flex dialog route.
        return if (aiSchedule) {
            ("android.resource://$pkg/${R.drawable.ic_ai_schedule_trailing}") to Constant.buildMiniAppUrlAlt(devId)
        } else {
            ("android.resource://$pkg/${R.drawable.ic_flex_energy_trailing}") to
                Constant.buildEnergyFlexDialogUrl(devId)
        }
    }

    override fun updateAll(list: Map<String, HomeItemUIBean>) {
        for (entry in list.entries) {
            update(entry.value)
        }
    }

    override fun run() {
        serviceOf(AbsDeviceDataService::class)?.getDeviceDataApi()?.refresh()
    }
}
