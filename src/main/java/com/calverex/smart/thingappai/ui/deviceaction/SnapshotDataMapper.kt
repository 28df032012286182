/*
 * Turns the recommendation snapshot from OnAppAiDevOpRecService into pages of DeviceActionUIBean,
 * dropping actions and pages that cannot be shown. buildPages fetches the snapshot and keeps pages
 * scoring above the configured threshold. Each action detail goes through toDeviceActionUIBean,
 * which resolves the device or group from the home plugin's data for the current family. Pages
 * left with no beans are dropped, and the kept pages are reported to DevOpRecStat before their
 * beans are returned.
 */
package com.calverex.smart.thingappai.ui.deviceaction

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.interior.api.IThingHomePlugin
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.recommendationservice.model.TAAIActionDPDetail
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationServiceConfig
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRefreshRequest
import com.calverex.smart.thingappai.ui.stat.DevOpRecStat
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog

internal object SnapshotDataMapper {
    /**
     * Resolved once on first use; if it is null, no device or group is found, every action maps to
     * null and buildPages returns an empty list.
     */
    private val homePlugin by lazy<IThingHomePlugin?> { PluginManager.service(IThingHomePlugin::class.java) }
    private val recommendationConfig = TAAIRecommendationServiceConfig()

    fun buildPages(): List<List<DeviceActionUIBean>> {
        data class PageMeta(
            val beans: List<DeviceActionUIBean>,
            val score: Double,
            val featureMap: Map<String, Any>,
        )

        // A missing service or a null snapshot returns an empty list before DevOpRecStat is
        // called, so no stats are recorded in those cases.
        val recService = serviceOf<OnAppAiDevOpRecService>() ?: return emptyList()
        val snapshot = recService.getRecommendationSnapshot(TAAIRefreshRequest()) ?: return emptyList()
        val familyId = getCurrentFamilyId()
        // The lambda defers the language lookup, so it runs only for actions whose device or group
        // exists and has a productId.
        val langProvider: (String) -> Map<*, *>? = { pid -> recService.getProductLang(pid) }
        // The filter is strict, so a page scoring exactly the threshold is dropped. The stats take
        // totalItemCount from every snapshot item, while scores and featureMaps cover only the
        // pages kept.
        return snapshot.items
            .filter { it.score > recommendationConfig.scoreThreshold }
            .map { page ->
                PageMeta(
                    beans = page.detail.mapNotNull { detail ->
                        toDeviceActionUIBean(detail, familyId, langProvider)
                    },
                    score = page.score.toDouble(),
                    featureMap = page.features,
                )
            }
            .filter { it.beans.isNotEmpty() }
            .also { pageMetas ->
                DevOpRecStat.setSnapshotData(
                    scores = pageMetas.map { it.score },
                    featureMaps = pageMetas.map { it.featureMap },
                    totalItemCount = snapshot.items.size,
                )
            }
            .map { it.beans }
    }

    private fun toDeviceActionUIBean(
        detail: TAAIActionDPDetail,
        familyId: Long,
        getProductLang: (String) -> Map<*, *>?,
    ): DeviceActionUIBean? {
        // A devId that parses as a Long is treated as a group id: "12345" gives groupId 12345 and
        // a null deviceId, while "abc1" stays a device id.
        val groupId = detail.devId.toLongOrNull()
        val isGroup = groupId != null
        val deviceId = if (isGroup) null else detail.devId
        // 2 = group, 1 = device
        val deviceType = if (isGroup) 2 else 1

        val exist: Boolean
        val name: String?
        val iconUrl: String?
        val productId: String?

        if (isGroup) {
            // Only groups in the current family's list match, so an id from another family counts
            // as not existing.
            val group = homePlugin?.dataInstance?.getHomeGroupList(familyId)
                ?.firstOrNull { it.id == groupId }
            exist = group != null
            name = group?.name
            iconUrl = group?.iconUrl
            productId = group?.productId
        } else {
            val device = homePlugin?.dataInstance?.getHomeDeviceList(familyId)
                ?.firstOrNull { it.devId == deviceId }
            exist = device != null
            name = device?.name
            iconUrl = device?.iconUrl
            productId = device?.productId
        }

        if (!exist) {
            OnAppAiDevOpRecLog.log("SnapshotDataMapper deviceId:$deviceId groupId:$groupId not exist!")
            return null
        }

        val roomName = getRoomName(isGroup, deviceId, groupId)
        val bean = DeviceActionUIBean(
            deviceId = deviceId,
            groupId = groupId,
            type = deviceType,
            iconUrl = iconUrl,
            name = name,
            roomName = roomName,
            dpId = detail.dpId,
            dpCode = detail.dpCode,
            dpValue = detail.dpValue,
            dpDisplayTitle = null,
        )
        // A blank display title drops the action, just as a missing device does.
        val dpDisplayTitle = bean.getDpDisplayTitle(productId?.let(getProductLang))
        if (dpDisplayTitle.isBlank()) {
            OnAppAiDevOpRecLog.log("SnapshotDataMapper deviceId:$deviceId groupId:$groupId dpDisplayTitle is blank!")
            return null
        }
        // copy is needed because the title is computed from the bean itself.
        return bean.copy(dpDisplayTitle = dpDisplayTitle)
    }

    private fun getRoomName(isGroup: Boolean, deviceId: String?, groupId: Long?): String? {
        val plugin = homePlugin ?: return null
        // If groupId is null, the device branch runs with deviceId.
        return if (isGroup && groupId != null) {
            plugin.dataInstance?.getGroupRoomBean(groupId)?.name
        } else deviceId?.let { id ->
            plugin.dataInstance?.getDeviceRoomBean(id)?.name
        }
    }

    private fun getCurrentFamilyId(): Long {
        // Falls back to 0L when the family service is absent.
        return serviceOf<AbsFamilyService>()?.getCurrentHomeId() ?: 0L
    }
}
