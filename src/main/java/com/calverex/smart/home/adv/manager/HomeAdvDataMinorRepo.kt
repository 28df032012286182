/*
 * Builds the display data for home-page cards. `fusion` walks a list of `HomeCardData` and, for
 * each card type, attaches content: scenes, rooms, device or group cards, data-point dashboards,
 * the header, or data from a registered card data source. It also attaches a style-change result,
 * then prunes the banner-area cards so at most one of three kinds remains. The helpers share
 * lazily resolved services and the device UI data container, whose map is keyed `dev-<id>` and
 * `group-<id>`. `name` and `networkAvailable` feed the header bean, and any change to them asks
 * the device list service to refresh.
 */
package com.calverex.smart.home.adv.manager

import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IHomeUIItemFilter
import com.calverex.smart.device.list.api.ui.IRoomFilter
import com.calverex.smart.dp.parser.api.INumDp
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.isDeviceOnline
import com.calverex.smart.home.adv.logDHome
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.home.adv.api.bean.DeviceDpDataPageBean
import com.calverex.smart.home.adv.api.bean.DeviceHomeDiyCardStyle
import com.calverex.smart.home.adv.api.bean.DpDashBoardCardBean
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.bean.HomeDeviceCardUIBean
import com.calverex.smart.home.adv.api.bean.HomeDiyCardStyle
import com.calverex.smart.home.adv.api.bean.HomeDiyCardStyleResult
import com.calverex.smart.home.adv.api.bean.HomeHeadBean
import com.calverex.smart.home.adv.api.bean.RoomCardBean
import com.calverex.smart.home.adv.api.bean.RoomCardSubBean
import com.calverex.smart.home.adv.api.bean.SimpleCardBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.card.CaloriesHomeDiyCardStyle
import com.calverex.smart.home.adv.card.DpDashBoardHomeDiyCardStyle
import com.calverex.smart.home.adv.card.MiniProgramHomeDiyCardStyle
import com.calverex.smart.home.adv.card.NoDisturbHomeDiyCardStyle
import com.calverex.smart.home.adv.card.WeatherHomeDiyCardStyle
import com.calverex.smart.homepage.getResString

class HomeAdvDataMinorRepo {

    /**
     * The setter notifies the device list service only when the value really changes, so assigning
     * the same name twice causes no extra refresh; `createHomeHeadBean` reads the current value.
     */
    var name: String? = null
        set(value) {
            if (field != value) {
                field = value
                serviceOf(AbsDeviceListService::class)?.notifyDataChanged()
            }
        }

    /**
     * The initial value is read once, when the repo is constructed. After that it changes only
     * through this setter, which notifies on change just like `name`.
     */
    var networkAvailable: Boolean = NetworkUtil.networkAvailable(MicroContext.getApplication())
        set(value) {
            if (field != value) {
                field = value
                serviceOf(AbsDeviceListService::class)?.notifyDataChanged()
            }
        }

    /**
     * 创建头部Bean
     */
    fun createHomeHeadBean(): HomeHeadBean {
        // Takes a snapshot of the current name and network flag; `fusion` uses it as the content
        // for card type 96.
        return HomeHeadBean(name, networkAvailable)
    }

    /**
     * Resolved on first use; the non-null assertion makes that first access throw if no card
     * service is registered at that moment.
     */
    private val service: AbsHomeAdvCardService by lazy {
        serviceOf(AbsHomeAdvCardService::class)!!
    }

    private val dataApi: IDeviceDataApi by lazy {
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi()
    }

    private val roomFilter: IRoomFilter by lazy {
        serviceOf(AbsDeviceListService::class)!!.getDeviceListConfig().roomFilter
    }

    /**
     * Unlike the other lookups this one may be null. When it is, `getDeviceCardInfo` marks every
     * device card as shown.
     */
    private val homeUIItemFilter: IHomeUIItemFilter? by lazy {
        serviceOf(AbsDeviceListService::class)?.let {
            it.getDeviceListConfig()?.homeUIItemFilter
        }
    }

    /**
     * Looked up by class name through the service manager and cast. It is used only to fetch
     * per-device data-point parsers for the dashboard card.
     */
    private val mAbsDeviceService: AbsDeviceService by lazy {
        MicroContext.getServiceManager().findServiceByName(
            AbsDeviceService::class.java.name
        ) as AbsDeviceService
    }

    /**
     * Read separately from `roomFilter` so the dashboard code can reach `dpTranslatorManager` on
     * the same config.
     */
    private val config: DeviceListConfig by lazy {
        serviceOf(AbsDeviceListService::class)!!.getDeviceListConfig()
    }


    /**
     * Chooses the style-change object for a card. Device (7) and group (8) cards build the same
     * key that `fusion` uses, e.g. type 7 with content id "abc" looks up "dev-abc". They try the
     * data source registered under view style 4 first, then the one for the card's own view style,
     * then a style derived from the device list item. All other types try their own data source,
     * then a fixed per-type default.
     */
    private fun queryStyle(
        data: HomeCardData,
        map: Map<String, HomeItemUIBean>
    ): HomeDiyCardStyle? {
        val cardType = data.cardType.toInt()
        return when (cardType) {
            7, 8 -> {
                val contentId =
                    if (cardType == 7) "dev-${data.cardContentId}" else "group-${data.cardContentId}"

                // 注意，这里的优先级：custom cardStyleChange > default cardStyleChange
                (service.getDataSource(cardType, 4)
                    ?.queryStyleChangeData(data))
                    ?: (service.getDataSource(cardType, data.viewStyle)
                        ?.queryStyleChangeData(data))
                    ?: getDeviceCardStyleChangeData(map[contentId], data)
            }
            else -> {
                (service.getDataSource(cardType, data.viewStyle)
                    ?.queryStyleChangeData(data))
                    ?: getCardStyleChangeData(cardType)
            }
        }
    }

    /**
     * Yields a device style only when the list item exists and has at least one device UI bean or
     * sensor UI bean. For example, 0 device beans and 2 sensor beans still return a style, while a
     * missing item returns null.
     */
    private fun getDeviceCardStyleChangeData(
        itemUIBean: HomeItemUIBean?,
        data: HomeCardData
    ): HomeDiyCardStyle? {
        val recCount = itemUIBean?.getDeviceUiBeanList()?.size ?: 0
        // `&&` binds tighter than `||`, so a null item alone is enough to return null before the
        // sensor list is read.
        if (itemUIBean == null || recCount == 0 && ((itemUIBean.getSensorUIBeanList()?.size ?: 0) == 0)) {
            return null
        }
        return DeviceHomeDiyCardStyle()
    }


    /**
     * Fallback used when no data source supplies a style. Unlisted types get null, and `fusion`
     * then leaves `changeStyleResult` untouched.
     */
    private fun getCardStyleChangeData(cardType: Int): HomeDiyCardStyle? {
        return when (cardType) {
            1 -> WeatherHomeDiyCardStyle()
            5 -> MiniProgramHomeDiyCardStyle()
            9 -> DpDashBoardHomeDiyCardStyle()
            13 -> NoDisturbHomeDiyCardStyle()
            17 -> CaloriesHomeDiyCardStyle()
            else -> null
        }
    }

    /**
     * 联合数据
     */
    suspend fun fusion(target: ArrayList<HomeCardData>) {
        // An empty list returns before the data container is read, so `bannerCard` does not run
        // either.
        if (target.isEmpty()) {
            return
        }
        // The same map serves device lookups, `getRoomInfo` and `queryStyle`, so every card in one
        // pass sees one snapshot of the container.
        val map = dataApi.getUIDataContainer().map

        // Indexed by the room id as a string so `getRoomInfo` can look rooms up directly by
        // `cardContentId`.
        val rooms = mutableMapOf<String, RoomUIBean>()
        dataApi.getUIDataContainer().getRoomList().forEach { room ->
            rooms[room.id.toString()] = room
        }
        logHome("fusion--》getDataContainer().getMap() ${map.size},rooms:${rooms.size}")
        target.forEach {
            // Types 5, 6 and 7 prefer data-source content and fall back to locally built beans.
            // Types 4, 8, 9 and 96 are always built here. Types 104, 92 and all others use only
            // the data source and may end up null.
            val customData: HomeCardDataDiff? = when (it.cardType.toInt()) {
                5 -> getCustomDataByService(it) ?: SimpleCardBean.createMiniCard(it)
                4 -> SimpleCardBean.createScene(it)
                96 -> createHomeHeadBean()
                6 -> {
                    // Room cards and pid banners (92) use the suspending query, so `fusion` itself
                    // must run in a coroutine.
                    val asyncd = getCustomDataAsyncByService(it)
                    asyncd?.let { _ ->
                        logDHome("fusion--》room:${it.cardContentId} queryContentData customData is not Null")
                    }
                    asyncd ?: getRoomInfo(it, rooms, map)
                }
                7 -> {
                    var async = getCustomDataByService(it)
                    async?.let { _ ->
                        logDHome("fusion--》device:${it.cardContentId} queryContentData customData is not Null")
                    }
                    async ?: (getDeviceCardInfo(map, it, "dev-${it.cardContentId}"))
                }
                8 -> getDeviceCardInfo(map, it, "group-${it.cardContentId}")
                9 -> getDpDashBoardInfo(it)
                104 -> {
                    val async = getCustomDataByService(it)
                    // Sub-cards are fused recursively on a new `ArrayList` copy. Their content is
                    // filled in on the shared card objects, but any banner cards `bannerCard`
                    // removes are dropped only from that copy, not from `subCardsData`.
                    it.subCardsData?.let { subCards ->
                        fusion(ArrayList(subCards))
                    }
                    logDHome("fusion--》Discover More: ${it.cardContentId} " +
                            "queryContentData, customData is ${async?.javaClass?.name}"
                    )
                    async
                }

                92 -> {
                    val async = getCustomDataAsyncByService(it)

                    async?.let { _ ->
                        logDHome("fusion--》pid banner:${it.cardContentId} queryContentData customData is not Null")
                    }
                    async
                }
                else -> {
                    getCustomDataByService(it)
                }
            }
            // Overwrites earlier content on every pass, including with null, so stale data never
            // survives a refetch.
            it.data = customData

            // Runs after the content step, so a large device card that `getDeviceCardInfo` lowered
            // from style 3 to 2 is recorded with the adjusted `cardStyle`. An existing
            // `changeStyleResult` is kept, so repeated `fusion` calls do not replace it.
            val styleChange = queryStyle(it, map)
            styleChange?.let { _ ->
                if (it.changeStyleResult == null) it.changeStyleResult =
                    HomeDiyCardStyleResult(it.cardStyle, styleChange)
            }
        }

        // Must run after all content is filled in, because its choice depends on whether cards 94
        // and 95 received data.
        bannerCard(target)

    }

    /**
     * Keeps at most one of the pid card (94), guide (101) and banner (95), in that priority. For
     * example, if 94 has no data, 101 is present and 95 has data, then 94 and 95 are removed and
     * 101 stays. `find` removes only the first card of each type, so duplicates of a type would
     * remain.
     */
    private fun bannerCard(target: ArrayList<HomeCardData>) {
        val pid = target.find { item ->
            item.cardType == 94 && item.data != null
        }
        val guide = target.find { item ->
            item.cardType == 101
        }
        val banner = target.find { item ->
            item.cardType == 95 && item.data != null
        }
        if (pid != null) {
            // 首先根据卡片数据进行过滤
            // 如果actip 数据不为空，则只展示actip 隐藏，Guide，与Banner
            // 如果为空， 则优先判断guide卡片，guide卡片数据不为空，则展示Guide,(actip与Banner隐藏)
            // 如果Guide卡片为空，则Banner卡片不为空，则展示Banner
            // 如果都为空，则全隐藏
            target.find { item ->
                item.cardType == 95
            }?.let {
                target.remove(it)
            }
            target.find { item ->
                item.cardType == 101
            }?.let {
                target.remove(it)
            }
        } else if (guide != null) {
            target.find { item ->
                item.cardType == 94
            }?.let {
                target.remove(it)
            }
            target.find { item ->
                item.cardType == 95
            }?.let {
                target.remove(it)
            }
        } else if (banner != null) {
            target.find { item ->
                item.cardType == 94
            }?.let {
                target.remove(it)
            }
            target.find { item ->
                item.cardType == 101
            }?.let {
                target.remove(it)
            }
        } else {
            //都为空，则全隐藏掉
            logHome("fusion--plug&play,guide,banner all null ")
            target.find { item ->
                item.cardType == 94
            }?.let {
                target.remove(it)
            }
            target.find { item ->
                item.cardType == 101
            }?.let {
                target.remove(it)
            }
            target.find { item ->
                item.cardType == 95
            }?.let {
                target.remove(it)
            }
        }

        // Each flag prints true when that card was absent or empty, which is the inverse of
        // whether it was kept.
        logHome(
            "fusion--plug&play > " +
                    " guide > banner》actip " + (pid == null)
                    + ",guide:" + (guide == null) + ",banner:" + (banner == null)
        )

    }


    /**
     * Suspending counterpart of `getCustomDataByService` below. Both resolve the data source by
     * card type and view style and return null when none is registered.
     */
    private suspend fun getCustomDataAsyncByService(data: HomeCardData): HomeCardDataDiff? {
        val cardType = data.cardType
        val viewStyle = data.viewStyle
        val dataSource = service.getDataSource(cardType, viewStyle)
        return dataSource?.queryContentDataAsync(data)
    }

    private fun getCustomDataByService(data: HomeCardData): HomeCardDataDiff? {
        val cardType = data.cardType
        val viewStyle = data.viewStyle
        val dataSource = service.getDataSource(cardType, viewStyle)
        return dataSource?.queryContentData(data)
    }

    /**
     * Fills value and unit directly on each data point of the card, then groups the points into
     * pages of three in list order. For example, 7 points give pages 0:{0,1,2}, 1:{3,4,5} and
     * 2:{6}.
     */
    private fun getDpDashBoardInfo(data: HomeCardData): DpDashBoardCardBean {
        val pageList = ArrayList<DeviceDpDataPageBean>()
        val dpMap = ArrayMap<Int, ArrayList<DeviceDpDataCardBean>>()
        val dataPointList = data.cardInfo?.dataPointList;
        var dataCount = 0
        dataPointList?.forEach {
            try {
                // Each point sits in its own try block, so one failing parser skips only that
                // point's formatting; the placeholder and paging below still apply to it.
                val dpParser = mAbsDeviceService.getDeviceDpParser(it.deviceId)
                val dpSchema = dpParser?.getAllDpParsers()
                    ?.firstOrNull { eachDp -> eachDp.dpId == it.dpId }
                val deviceUiBean = dataApi.getUIDataContainer()?.map?.get("dev-" + it.deviceId)
                // A device missing from the UI container counts as online, so its value is still
                // shown.
                val online = when (deviceUiBean) {
                    null -> true // 兼容 erp 详情缺失
                    else -> deviceUiBean.isDeviceOnline
                }
                // When the dp is unknown or the device is offline, only the unit is cleared. The
                // previous `dpValue` stays, or becomes "--" if it is empty.
                if (dpSchema == null || !online) {
                    it.dpValueUnit = ""
                } else {
                    it.dpValue = dpSchema.displayStatus
                    if (dpSchema is INumDp<*>) {
                        it.dpValueUnit = dpSchema.unit
                        // The current monotonic time is passed to the translator lookup along with
                        // the device and dp.
                        val now = SystemClock.elapsedRealtimeNanos()
                        val rule =
                            config.dpTranslatorManager?.getTranslateRule(it.deviceId, now, dpSchema)
                        if (rule != null) {
                            // rule 获取
                            val schemaValue = dpSchema.value as Number
                            it.dpValue =
                                rule.translateNoUnit(it.deviceId, dpSchema, schemaValue.toInt())
                            it.dpValueUnit = rule.getUnit(it.deviceId, dpSchema)
                        }
                    }

                    // 显示值中可能带有单位，单位单独保存，值中去掉单位
                    it.dpValue?.let { value ->
                        if (value.contains('%') && TextUtils.isEmpty(it.dpValueUnit)) {
                            it.dpValueUnit = "%"
                        }
                    }

                    // Removes every occurrence of the unit from the value; for example, "23.5°C"
                    // with unit "°C" becomes "23.5".
                    it.dpValueUnit?.let { unit ->
                        if (unit.isNotEmpty()) {
                            it.dpValue = it.dpValue?.replace(unit, "")
                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // 兼容  dp值不存在 先做占位处理
            if(it.dpValue.isNullOrEmpty()){
                it.dpValue = "--"
            }
            // Integer division puts points 0–2 on page 0, points 3–5 on page 1, and so on.
            val page = dataCount / 3
            if (dpMap[page] == null) {
                dpMap[page] = arrayListOf()
            }
            dpMap[page]?.add(it)
            dataCount += 1
        }
        if (dpMap.isNotEmpty()) {
            // The large style (3) uses every page. Other styles take only the first three points,
            // each as its own one-item page numbered by position. For example, 5 points in style 2
            // give three single-point pages, and points 4 and 5 are dropped.
            when (data.cardStyle) {
                3 -> {
                    dpMap.entries.forEach { entry ->
                        pageList.add(
                            DeviceDpDataPageBean(
                                data.cardId,
                                entry.key,
                                entry.value
                            )
                        )
                    }
                } else -> {
                    dpMap[0]?.take(3)?.forEachIndexed { index, item ->
                        val list = ArrayList<DeviceDpDataCardBean>()
                        list.add(0,item)
                        pageList.add(
                            DeviceDpDataPageBean(
                                data.cardId,
                                index,
                                list
                            )
                        )
                    }
                }
            }

        }
        // Returned even when there are no data points, in which case its page list is empty.
        val dpDashBoardCardBean = DpDashBoardCardBean(
            data.cardId,
            pageList
        )
        return dpDashBoardCardBean
    }

    /**
     * Sets `show` from the optional item filter, then resolves the list item for key `tid`. An
     * invalid card gets a placeholder item so it still renders, with the card name, an invalid
     * icon and the unbound text. A valid card missing from the map is hidden and yields null.
     */
    private fun getDeviceCardInfo(
        list: Map<String, HomeItemUIBean>,
        data: HomeCardData,
        tid: String
    ): HomeDeviceCardUIBean? {
        data.show =
            homeUIItemFilter?.accept(tid) ?: true
        val itemUIBean = if (data.isCardValid()) {
            list[tid]
        } else {
            HomeItemUIBean().apply {
                setId(tid)
                setTitle(data.cardName ?: data.invalidCardExt?.contentName) // 无效时核查提示名称

                setDefaultIconRes(R.drawable.home_adv_device_card_invalid_icon) // 无效时默认图标
                setRoomName(getResString(R.string.device_has_unbinded)) // 未绑定房间显示为无效设备
            }
        }

        if (data.cardStyle == 3) { // 大卡没有可展示的 dp 时降为中卡
            if (itemUIBean?.getDeviceUiBeanList()?.isEmpty() == true && itemUIBean.getSensorUIBeanList()
                    ?.isEmpty() == true
            ) {
                data.cardStyle = 2
                logDHome("check style :${data.cardContentId},change LARGE style to MEDIUM ")
            }
        }

        // Hiding here overrides whatever the filter decided above.
        itemUIBean ?: kotlin.run {
            data.show = false
            logHome("getDeviceCardInfo:${data.cardContentId},itemUIBean is Null")
            return null
        }

        return HomeDeviceCardUIBean(itemUIBean)
    }

    /**
     * Builds a room card with a budget of 16 layout units, where a rule costs 2 units and a device
     * costs 1. An invalid card, or one whose room is unknown, becomes a placeholder with the
     * card's name and a no-device hint.
     */
    private fun getRoomInfo(
        bean: HomeCardData,
        rooms: Map<String, RoomUIBean>,
        data: Map<String, HomeItemUIBean>
    ): RoomCardBean? {
        return if (bean.isCardValid() && rooms[bean.cardContentId] != null) {
            val room = rooms[bean.cardContentId]
            val supportRoomLight = serviceOf(AbsWholeHouseService::class)
                ?.isSupportRoomLightShortcut() ?: false
            // Light-scene rules are kept only when the whole-house service exists and supports
            // room light shortcuts; every other rule type always passes.
            val sortedRules =
                (bean.rules ?: arrayListOf()).filter {
                    supportRoomLight || (it.type != RoomCardSubBean.TYPE_LIGHT_SCENE_CLOSE
                            && it.type != RoomCardSubBean.TYPE_LIGHT_SCENE_OPEN
                            && it.type != RoomCardSubBean.TYPE_LIGHT_SCENE)
                }.toList()
            if (room != null) {
                RoomCardBean().apply {
                    id = bean.cardContentId
                    name = room.name
                    val temp = ArrayList<HomeItemUIBean>()

                    // Items are first narrowed to this room by the room filter, then hidden items
                    // are dropped; `temp` holds every device the room could show.
                    val iterable = roomFilter.filterRoomItems(ArrayList(data.values), room)

                    val handleTemp = iterable.filter {
                        !it.isHide
                    }

                    temp.addAll(handleTemp)

                    // With no rules, up to 16 sorted devices are shown, "show more" is set when
                    // there are more than 16, and the hint reports 0 rules and the full device
                    // count.
                    if (sortedRules.isEmpty()) {
                        roomFilter.sortRoomItems(temp, room) // 添加子卡片之前的排序

                        val subTemp = temp.subList(
                            0,
                            if (temp.size > 16) 16 else temp.size
                        )
                        roomCardSubBeans = subTemp.map {
                            RoomCardSubBean.simplify(it)
                        }
                        hint = MicroContext.getApplication().getString(
                            R.string.home_adv_room_hint_num,
                            0,
                            temp.size
                        )
                        isShowMore = temp.size > 16
                    } else {
                        // More than 8 rules fill the whole budget, so only the first 8 are shown
                        // with no devices and "show more" is set.
                        if (sortedRules.size > 16 / 2) {
                            isShowMore = true
                            roomCardSubBeans = sortedRules.toList()
                                .subList(0,
                                    if (sortedRules.size > 16 / 2)
                                        16 / 2 else sortedRules.size
                                ).map {
                                    RoomCardSubBean.simplify(it)
                                }
                        } else {
                            // Example: 3 rules and 12 devices give 6 + 12 = 18 units, more than
                            // 16, so "show more" is set. The 10 units left allow 10 of the 12
                            // devices.
                            isShowMore =
                                (sortedRules.size * 2 + temp.size > 16)
                            roomCardSubBeans = sortedRules.map {
                                RoomCardSubBean.simplify(it)
                            }

                            // 场景规则占用后剩余可展示的设备数量
                            val residue =
                                16 - 2 * this.roomCardSubBeans.size

                            if (residue > 0) {
                                roomFilter.sortRoomItems(temp, room) // 添加子卡片之前的排序
                                val subTemp =
                                    temp.subList(
                                        0,
                                        if (temp.size > residue) residue else temp.size
                                    )
                                roomCardSubBeans.addAll(subTemp.map {
                                    RoomCardSubBean.simplify(it)
                                })
                            }
                        }
                        // The hint counts all filtered rules and all room devices, not just those
                        // that fit on the card.
                        hint = MicroContext.getApplication().getString(
                            R.string.home_adv_room_hint_num,
                            sortedRules.size,
                            temp.size
                        )
                    }

                    // Computed from the final sub-card list, so it reflects both the rule and the
                    // device entries.
                    pageSize = countPageSize(roomCardSubBeans)
                    logHome("room card:${name}, roomCard pageSize:${pageSize},isShowMore${isShowMore}")
                    logHome("room card:${name}, roomCardSubBeans count:${roomCardSubBeans.size}")
                }
            } else {
                logHome("unable to find room ${bean.cardContentId}")
                null
            }
        } else {
            RoomCardBean().apply {
                id = bean.cardContentId
                name = bean.cardName ?: bean.invalidCardExt?.contentName

                hint = getResString(R.string.home_adv_room_no_device)
            }
        }
    }

    /**
     * Returns the page count rounded up, with 4 units per page. For example, 3 rules and 10
     * devices give 16 units and 4 pages; one more device gives 17 units and 5 pages. An empty list
     * gives 0 pages.
     */
    private fun countPageSize(roomCardSubBeans: List<RoomCardSubBean>): Int {
        var unitCount = 0
        roomCardSubBeans.forEach {
            if (it.type == RoomCardSubBean.TYPE_DEVICE) {
                unitCount += 1
            } else {
                unitCount += 2
            }
        }
        val floor = unitCount / 4
        val pageCount =
            floor + if ((unitCount % 4) > 0) 1 else 0  // 每页4个单位，设备卡片占用1个，其它卡片占用2个
        return pageCount
    }
}
