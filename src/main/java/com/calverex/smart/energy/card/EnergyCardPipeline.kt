/*
 * Runs at app start to fetch the current home's device list and cache it on disk. It first claims
 * the coordinator's request slot for that home, then requests the list. In the callback it
 * releases the slot before checking the result. The result is dropped if the user switched homes
 * in the meantime or if the list is null. Otherwise the device ids are cached by home, the full
 * list is saved asynchronously, and a card-refresh event is posted once that save finishes.
 */
package com.calverex.smart.energy.card

import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.api.start.AbstractPipeLineRunnable
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.energy.card.api.HomeDeviceListBusiness
import com.calverex.smart.energy.card.card.datasource.EnergyDeviceListDiskCache
import com.calverex.smart.energy.card.card.datasource.EnergyDeviceListRequestCoordinator
import com.calverex.smart.energy.card.utils.EnergyCardFamilyExt
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.sdk.ThingSdk

class EnergyCardPipeline : AbstractPipeLineRunnable() {
    companion object {
        private val LOG_TAG = logTagOf(EnergyCardPipeline::class.java)
    }
    
    private fun getFamilyService(): AbsFamilyService? {
        return MicroServiceManager.getInstance().findServiceByName(AbsFamilyService::class.java.name)
                as? AbsFamilyService
    }

    override fun run() {

        val familyService = getFamilyService()
        // Null when the family service is missing or has no current home, and that null stops the
        // run below just as a blank id does.
        val groupId = familyService?.getCurrentHomeId()?.toString()

        val appContext = ThingSdk.getApplication()

        if (groupId.isNullOrBlank() || appContext == null) {
            EnergyCardTrace.warn(LOG_TAG, "pipeline_skip", null, "groupId=$groupId appContext=${appContext != null}")
            return
        }
        if (!EnergyDeviceListRequestCoordinator.tryBeginRequest(groupId)) {
            // 同一家庭的请求已在进行中，跳过
            return
        }
        EnergyCardTrace.info(LOG_TAG, "pipeline_start", null, "groupId=$groupId source=app_init")

        // The callback releases the coordinator slot before anything else, so a later request can
        // start even if this result is then discarded as stale or null.
        HomeDeviceListBusiness().requestDeviceList(groupId) { deviceList ->
            EnergyDeviceListRequestCoordinator.finishRequestAndRetry()
            if (!EnergyCardFamilyExt.isCurrentFamilyId(groupId)) {
                EnergyCardTrace.info(LOG_TAG, "pipeline_stale", null, "groupId=$groupId")
                return@requestDeviceList
            }
            if (deviceList == null) {
                EnergyCardTrace.warn(LOG_TAG, "pipeline_list_null", null, "groupId=$groupId")
                return@requestDeviceList
            }

            EnergyCardTrace.info(LOG_TAG, "pipeline_ok", null, "groupId=$groupId size=${deviceList.size}")
            // Devices without an id are skipped and duplicate ids collapse, so the set can be
            // smaller than the logged list size.
            val ids = deviceList.mapNotNull { it.devId }.toSet()
            EnergyDeviceListDiskCache.updateGroupDevIdsCache(groupId, ids)
            EnergyDeviceListDiskCache.saveDeviceListAsync(appContext, groupId, deviceList) {
                ThingSdk.getEventBus().post(HomeOnlyCardRefreshEvent())
            }
        }
    }
}
