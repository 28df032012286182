/*
 * Keeps a process-wide in-memory cache of one family's device list and uses it to fill an energy
 * card for a balcony-solar device. Companion functions feed the cache from three sources: a disk
 * preload, a network refresh and MQTT data-point reports. All three end in commitDeviceList, which
 * updates memory, saves to disk asynchronously, then posts a throttled card refresh event and
 * notifies the device-list service. The instance registers as a lifecycle observer, may request a
 * refresh on create, and in queryContentData reads the cache into a HomeProConowBean, warming it
 * from disk when it holds another family or none. The shared volatile flag asyncRefreshPending
 * links each commit to queryContentData's choice to request a fresh list when a card's device id
 * is unknown.
 */
package com.calverex.smart.energy.card.card.datasource

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.energy.card.api.HomeDeviceListBusiness
import com.calverex.smart.energy.card.api.bean.EnergyMqttDataPointModel
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem
import com.calverex.smart.energy.card.bean.HomeProConowBean
import com.calverex.smart.energy.card.utils.EnergyCardFamilyExt
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.energy.card.utils.pickBalconySolar
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.sdk.ThingSdk

/**
 * The Activity is used only for its application context, and the lifecycle owner drives onCreate
 * and onDestroy through the observer added in init.
 */
class HomeProConowDataSource(
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner
) : BaseCardDataSource() {

    companion object {
        private val logTag = logTagOf(HomeProConowDataSource::class.java)
        private val deviceListBusiness = HomeDeviceListBusiness()

        // 设备列表缓存：groupId → 设备列表（静态，进程期间保持）
        @Volatile
        private var groupDeviceList: Pair<String, List<HomeDeviceListItem>>? = null
        /**
         * Only notifyRoomDeviceRefresh increments this, and queryContentData copies it into every
         * diff, so consumers can compare values to detect a room change.
         */
        @Volatile
        var roomRefreshVersion: Long = 0
            private set
        /**
         * Holds the ids of every cached device, including ones that are not balcony solar, so
         * queryContentData can tell an unknown card id from a known device of another type.
         */
        @Volatile
        private var allDevIds: Set<String>? = null
        /**
         * Holds the subset chosen by pickBalconySolar, so lookups test membership here before
         * scanning the list.
         */
        @Volatile
        private var balconySolarDevIds: Set<String>? = null
        /**
         * Every commit attempt sets this, including skipped unchanged ones. queryContentData
         * clears it before disk warming and when it triggers a refresh, so at most one miss-driven
         * request follows each commit.
         */
        @Volatile
        private var asyncRefreshPending: Boolean = false
        /**
         * Starts at 0, so the first post is never throttled.
         */
        @Volatile
        private var lastRefreshTimeMillis: Long = 0
        /**
         * Posts at 1000 and 1150 ms send only the first event, and a post at 1250 passes because
         * 1250 − 1000 = 250.
         */
        private const val REFRESH_THROTTLE_MILLIS = 200L

        /**
         * The pair holds the family id and the full list that was last applied for that family.
         */
        val cachedGroupPair: Pair<String, List<HomeDeviceListItem>>?
            get() = groupDeviceList

        /**
         * 直接通过缓存判断设备是否存在且为阳台光伏，不请求网络。
         *
         * @param groupId 家庭 ID
         * @param devId   设备 ID
         * @return true=在缓存中且为阳台光伏；false=缓存中未找到或非阳台光伏
         */
        @JvmStatic
        fun isDeviceInCache(groupId: String?, devId: String?): Boolean {
            if (groupId.isNullOrBlank() || devId.isNullOrBlank()) return false
            val cached = groupDeviceList ?: return false
            // A cache for another family counts as a miss even if the id is in the set, because
            // the id sets are always written and cleared together with groupDeviceList.
            if (cached.first != groupId) return false
            // Comparing with true turns a null set into false.
            return balconySolarDevIds?.contains(devId) == true
        }

        /**
         * 从本地磁盘加载设备缓存并写入内存缓存，不走网络。
         * 磁盘无缓存时以空列表写入内存缓存。
         *
         * @param groupId 家庭 ID
         * @param appContext 应用 context
         */
        @JvmStatic
        fun preloadFromDisk(groupId: String?, appContext: android.content.Context?) {
            if (groupId.isNullOrBlank()) return
            if (appContext == null) return
            val diskList = EnergyDeviceListDiskCache.loadFromDisk(appContext, groupId)
            // A missing disk cache still installs an empty list for the group, so queryContentData
            // treats the cache as ready and stops showing loading.
            if (diskList == null) {
                EnergyCardTrace.trace(logTag, "disk_preload", null, "groupId=$groupId hit=false")
                applyFullListToMemoryCache(groupId, emptyList())
                return
            }
            EnergyCardTrace.trace(
                logTag, "disk_preload", null,
                "groupId=$groupId hit=true size=${diskList.size} balconySolar=${filterBalconySolar(diskList).size}"
            )
            applyFullListToMemoryCache(groupId, diskList)
        }

        /**
         * 统一提交入口：内容未变且非 forceNotify 时跳过；
         * 否则更新内存缓存、写磁盘（写完后按 postHomeOnlyCardRefreshAfterDisk 发送刷新事件），并通知设备列表服务。
         */
        @JvmStatic
        fun commitDeviceList(
            appContext: android.content.Context?,
            groupId: String?,
            newList: List<HomeDeviceListItem>,
            forceNotify: Boolean = false,
            postHomeOnlyCardRefreshAfterDisk: Boolean = true
        ) {
            if (groupId.isNullOrBlank()) return

            val cached = cachedGroupPair
            // The skip needs the same family and an equal list, with items compared in order
            // through List equality.
            if (!forceNotify && cached != null && cached.first == groupId && cached.second == newList) {
                // The flag is still raised so a card whose device was missing may request again,
                // even though nothing is written.
                asyncRefreshPending = true
                EnergyCardTrace.trace(logTag, "cache_skip_unchanged", null,
                    "groupId=$groupId size=${newList.size}")
                return
            }

            // With forceNotify and an equal list this is false, which only shows in the trace, and
            // the commit still proceeds.
            val contentChanged = cached == null || cached.first != groupId || cached.second != newList
            EnergyCardTrace.trace(logTag, "cache_commit", null,
                "groupId=$groupId size=${newList.size} changed=$contentChanged forceNotify=$forceNotify postRefreshAfterDisk=$postHomeOnlyCardRefreshAfterDisk")

            asyncRefreshPending = true

            // Memory is updated before the disk save starts, so queries that run right after see
            // the new list while the write is still running.
            applyFullListToMemoryCache(groupId, newList)
            // The callback runs after the save. MQTT updates pass false, so data-point reports
            // post no card refresh event.
            EnergyDeviceListDiskCache.saveDeviceListAsync(appContext, groupId, newList) {
                if (postHomeOnlyCardRefreshAfterDisk) {
                    postRefreshEventThrottled()
                }
            }

            // If serviceOf finds no AbsDeviceListService, the notification is skipped.
            serviceOf(AbsDeviceListService::class)?.notifyDataChanged()
        }

        @JvmStatic
        fun filterBalconySolar(list: List<HomeDeviceListItem>): List<HomeDeviceListItem> {
            return list.pickBalconySolar()
        }

        /**
         * 将完整设备列表写入内存缓存（groupDeviceList、全部设备 ID、阳台光伏设备 ID），
         * 并将全部设备 ID 同步到磁盘缓存。
         */
        private fun applyFullListToMemoryCache(groupId: String, fullList: List<HomeDeviceListItem>) {
            // Items with a null devId stay in the list but are left out of both id sets.
            val fullIds = fullList.mapNotNull { it.devId }.toSet()

            val balconyIds = filterBalconySolar(fullList).mapNotNull { it.devId }.toSet()
            groupDeviceList = groupId to fullList
            allDevIds = fullIds
            balconySolarDevIds = balconyIds
            // Only the id set goes to the disk cache here, while commitDeviceList saves the list
            // itself.
            EnergyDeviceListDiskCache.updateGroupDevIdsCache(groupId, fullIds)
        }

        /**
         * roomRefreshVersion and lastRefreshTimeMillis are left untouched, and the next
         * queryContentData finds no cache and warms from disk.
         */
        @JvmStatic
        fun clearCache() {
            groupDeviceList = null
            allDevIds = null
            balconySolarDevIds = null
            asyncRefreshPending = false
        }

        /**
         * MQTT 数据点入口：按 groupId+devId 更新内存缓存中的对应设备，其它设备保持不变，
         * 然后提交新列表（写磁盘后不发送刷新事件）。
         */
        @JvmStatic
        fun applyMqttDataPoints(
            appContext: android.content.Context?,
            groupId: String?,
            devId: String?,
            dataPoints: List<EnergyMqttDataPointModel>
        ) {
            // Reports for another family, or for a device not already in the list, are dropped, so
            // they never add devices.
            if (groupId.isNullOrBlank() || devId.isNullOrBlank() || dataPoints.isEmpty()) return
            val cached = cachedGroupPair ?: return
            if (cached.first != groupId) return

            val committedList = cached.second
            val index = committedList.indexOfFirst { it.devId == devId }
            if (index < 0) {
                return
            }
            // The matching item is replaced on a copy and the cached list is not mutated. If the
            // data points leave the item equal, commitDeviceList skips the commit as unchanged.
            val updatedItem = EnergyDeviceCacheHelper.applyDataPointsToDeviceItem(committedList[index], dataPoints)
            val newList = committedList.toMutableList().apply {
                set(index, updatedItem)
            }
            commitDeviceList(
                appContext,
                groupId,
                newList,
                postHomeOnlyCardRefreshAfterDisk = false
            )
        }

        /**
         * 请求设备列表并提交缓存（走网络）。
         * 有 pendingSet（devId, code, value）时，先将该数据点合并到对应设备后再提交。
         */
        @JvmStatic
        fun refreshDeviceListAndUpdateUI(
            groupId: String?,
            appContext: android.content.Context?,
            pendingSet: Triple<String, String, String>? = null
        ) {
            if (groupId.isNullOrBlank()) return
            // 同家庭已有请求进行中时跳过
            if (!EnergyDeviceListRequestCoordinator.tryBeginRequest(groupId)) {
                return
            }
            // The callback first calls finishRequestAndRetry, before any check, so even a stale or
            // null response ends the request.
            deviceListBusiness.requestDeviceList(groupId) { list ->
                EnergyDeviceListRequestCoordinator.finishRequestAndRetry()
                // 校验 groupId 是否仍为当前家庭，避免过期请求覆盖新家庭缓存
                if (!EnergyCardFamilyExt.isCurrentFamilyId(groupId)) {
                    return@requestDeviceList
                }
                // A null list leaves the cache unchanged.
                if (list != null) {
                    var committedList: List<HomeDeviceListItem> = list.toList()
                    // 若有 pending 数据点，在同一份列表上合并后只提交一次
                    pendingSet?.let { (devId, energyCode, energyValue) ->
                        val index = committedList.indexOfFirst { it.devId == devId }
                        if (index >= 0) {
                            // Only code and value are set. For example, pendingSet ("d1", "c1",
                            // "5") merges point c1=5 into device d1 before the single commit.
                            val dataPoint = EnergyMqttDataPointModel(energyCode, null, energyValue, null)
                            val updatedItem = EnergyDeviceCacheHelper.applyDataPointsToDeviceItem(committedList[index], listOf(dataPoint))
                            committedList = committedList.toMutableList().apply {
                                set(index, updatedItem)
                            }
                        }
                    }
                    // The default forceNotify is false, so an unchanged list is skipped.
                    commitDeviceList(appContext, groupId, committedList)
                }
            }
        }

        /**
         * 请求当前家庭的设备列表并提交缓存。
         *
         * @param forceNotify true 时内容未变也提交；请求被占用时登记一次重试。
         */
        @JvmStatic
        fun requestDeviceListAndRefreshFromAppContext(
            appContext: android.content.Context,
            forceNotify: Boolean
        ) {
            // With no current family nothing is requested, and unlike queryContentData there is no
            // fallback to the family service.
            val groupId = EnergyCardFamilyExt.getCurrentFamilyId() ?: return
            // 同家庭已有请求进行中时不再重复请求
            if (!EnergyDeviceListRequestCoordinator.tryBeginRequest(groupId)) {
                if (forceNotify) {
                    // forceNotify 请求被占用时登记重试，待当前请求完成后再请求一次
                    EnergyCardTrace.trace(
                        logTag, "coordinator_blocked", null,
                        "groupId=$groupId forceNotify=true pendingRetry=true"
                    )
                    // The retry calls back with forceNotify true, so if it is blocked again it
                    // registers another retry.
                    EnergyDeviceListRequestCoordinator.setPendingRetry {
                        requestDeviceListAndRefreshFromAppContext(appContext, true)
                    }
                } else {
                    EnergyCardTrace.trace(
                        logTag, "coordinator_blocked", null,
                        "groupId=$groupId forceNotify=false"
                    )
                }
                return
            }
            deviceListBusiness.requestDeviceList(groupId) { list ->
                EnergyDeviceListRequestCoordinator.finishRequestAndRetry()
                // 网络请求回来后家庭可能已切换，校验 groupId 是否仍为当前家庭
                if (!EnergyCardFamilyExt.isCurrentFamilyId(groupId)) {
                    return@requestDeviceList
                }
                if (list != null) {
                    // forceNotify is passed through, while postHomeOnlyCardRefreshAfterDisk keeps
                    // its default of true.
                    commitDeviceList(appContext, groupId, list, forceNotify)
                }
            }
        }

        /**
         * Narrows a raw MQTT message to balcony-solar data-point reports with a device id and at
         * least one point, then hands them to applyMqttDataPoints, and any other message returns
         * silently.
         */
        @JvmStatic
        fun onEnergyDeviceDpReport(appContext: android.content.Context?, groupId: String?, messageBody: Any?) {
            if (groupId.isNullOrBlank()) return
            val baseReceivedModel = EnergyDeviceCacheHelper.parseMqttReceiveModel(messageBody) ?: return
            if (baseReceivedModel.reqType != "wiremanEnergyDeviceDpReport") return
            val runtimeReportModel = baseReceivedModel.report ?: return
            if (runtimeReportModel.energyModelType != "balcony_solar") return

            val devId = runtimeReportModel.devId?.takeIf { it.isNotBlank() } ?: return
            val dataPoints = runtimeReportModel.dataPoints ?: return
            if (dataPoints.isEmpty()) return
            applyMqttDataPoints(appContext, groupId, devId, dataPoints)
        }

        /**
         * 限制刷新事件发送频率：200ms 内只发送一次。
         */
        @JvmStatic
        private fun postRefreshEventThrottled() {
            val now = System.currentTimeMillis()
            // Dropped events are not rescheduled, so a commit within 200 ms of the last post gets
            // no event of its own.
            if (now - lastRefreshTimeMillis < REFRESH_THROTTLE_MILLIS) {
                return
            }
            lastRefreshTimeMillis = now
            ThingSdk.getEventBus().post(HomeOnlyCardRefreshEvent())
        }

        /**
         * 房间设备变化时递增 roomRefreshVersion，并强制请求设备列表刷新。
         */
        @JvmStatic
        fun notifyRoomDeviceRefresh(appContext: android.content.Context) {
            // The version is bumped before the request, so the next query carries the new value
            // even when the request is blocked or the list is unchanged.
            roomRefreshVersion++
            requestDeviceListAndRefreshFromAppContext(appContext, true)
        }
    }

    init {
        // 注册生命周期观察者，回调 onCreate 和 onDestroy
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * The service is looked up by class name, and the result is null when the registered object is
     * not an AbsFamilyService.
     */
    private fun getFamilyService(): AbsFamilyService? {
        val service = MicroServiceManager.getInstance().findServiceByName<Any>(AbsFamilyService::class.java.name)
        return service as? AbsFamilyService
    }

    /** 当前设备是否在该家庭的阳台光伏缓存中。 */
    private fun isBalconySolarCached(devId: String?, groupId: String?): Boolean {
        if (devId.isNullOrBlank() || groupId.isNullOrBlank()) return false
        val cached = groupDeviceList ?: return false
        if (cached.first != groupId) return false
        return balconySolarDevIds?.contains(devId) == true
    }

    /**
     * 请求刷新设备列表（委托到 companion object 的 [requestDeviceListAndRefreshFromAppContext]）。
     */
    fun requestRefresh(forceNotify: Boolean = false) {
        // The application context, not the Activity, is passed into the static request path and
        // its retry closure.
        requestDeviceListAndRefreshFromAppContext(activity.applicationContext, forceNotify)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The initial refresh happens only when register returns true.
        if (HomeProConowDataSourceGlobal.register(owner)) {
            requestRefresh()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        HomeProConowDataSourceGlobal.unregister()
    }

    /**
     * 根据缓存的家庭设备列表填充卡片数据；当前家庭缓存未就绪时先尝试从磁盘加载。
     */
    override fun queryContentData(data: HomeCardData): HomeCardDataDiff? {
        // When EnergyCardFamilyExt has no family, the family service's home id is used as a
        // string. A null result skips warming and leaves the cache not ready, so the card shows
        // loading.
        val groupId = EnergyCardFamilyExt.getCurrentFamilyId() ?: getFamilyService()?.getCurrentHomeId()?.toString()
        val contentID = data.cardContentId

        val diff = HomeProConowBean()

        // 当前家庭缓存未就绪时从磁盘预热
        var warmedFromDiskOnFirstOpen = false
        // Warming runs only when the cache is empty or belongs to another family. Clearing
        // asyncRefreshPending first blocks a miss-driven refresh against the warmed list until the
        // next commit.
        if (groupId != null && groupId.isNotBlank() && (groupDeviceList == null || groupDeviceList?.first != groupId)) {
            asyncRefreshPending = false
            val diskList = EnergyDeviceListDiskCache.loadFromDisk(activity.applicationContext, groupId)
            // An empty or absent disk list leaves the previous cache in place, so the card keeps
            // loading until a commit arrives for this family.
            if (diskList != null && diskList.isNotEmpty()) {
                applyFullListToMemoryCache(groupId, diskList)
                warmedFromDiskOnFirstOpen = true
            }
        }

        val cached = groupDeviceList
        val isCacheReadyForGroup = cached != null && cached.first == groupId
        var matchedDto: HomeDeviceListItem? = null

        // Style 8 is set only on a match. A card already at 8 drops to 0 when its device is no
        // longer a balcony-solar entry, while other styles are left alone.
        if (isCacheReadyForGroup) {
            if (isBalconySolarCached(contentID, groupId)) {
                // The search rechecks energyModelType on the item, so both the id set and the item
                // must agree.
                matchedDto = cached?.second?.find { it.devId == contentID && it.energyModelType == "balcony_solar" }
            }
            if (matchedDto != null) {
                diff.fillFromApiItem(matchedDto)
                data.cardStyle = 8
            } else if (data.cardStyle == 8) {
                data.cardStyle = 0
            }
        }

        // 缓存未 ready 时显示加载中
        diff.isDataLoading = !isCacheReadyForGroup

        diff.roomRefreshVersion = roomRefreshVersion

        // 缓存已就绪但本卡未命中，且本地全部设备中没有此 devId 时，强制刷新一次设备列表
        if (isCacheReadyForGroup && asyncRefreshPending && matchedDto == null && contentID != null && contentID.isNotBlank()) {
            if (allDevIds == null || !allDevIds!!.contains(contentID)) {
                EnergyCardTrace.trace(logTag, "query_content_miss", null,
                    "devId=$contentID groupId=$groupId trigger=async_refresh")
                asyncRefreshPending = false
                requestDeviceListAndRefreshFromAppContext(activity.applicationContext, false)
            }
        }

        // A diff is always returned, including while loading or when nothing matched.
        return diff
    }
}
