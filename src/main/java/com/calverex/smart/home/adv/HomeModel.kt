/*
 * Keeps the home screen's card list in one shared ArrayList, fills it from the server or from a
 * per-home preferences cache, and turns it into the rows the home view shows. getCardList sends
 * the card-list request and, when both authorizations pass, the recommendation-slot request in
 * parallel on the main scope. It sorts and saves the cards, then pushes them through
 * dispatchSuccess into the shared list. copyCacheThenSync and the edit variants later read that
 * list under its lock and wrap it with fixed header, banner, empty-state, recommendation and
 * footer rows before handing the result to the repo's fusion. Edits, removals and saves go through
 * HomeBusiness callbacks.
 */
package com.calverex.smart.home.adv

import android.os.Handler
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.advertisement.api.pid.service.AbsPidAdvertiseService
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.common.BusinessHelper
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.guide.checkDiyHomeGuidePop
import com.calverex.smart.home.adv.api.bean.HomeHeadBean
import com.calverex.smart.home.adv.api.bean.HomeRecoSoltsCardInfo
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.business.HomeBusiness
import com.calverex.smart.home.adv.card.HomeEmptyDataSource
import com.calverex.smart.home.adv.manager.HomeAdvDataMinorRepo
import com.calverex.smart.privacy.auth.api.AbsPrivacyAuthorizationService
import com.calverex.smart.rooms.business.AddCards
import com.calverex.smart.uispecs.component.toast.ThingToast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * A process-wide singleton, so the card list, the flags and the coroutine scope below are shared
 * by every caller and every thread that touches the home screen.
 */
internal object HomeModel {

    const val TAG = "HomeModel"

    /**
     * slotType values read by buildRecoSlots; any value other than RECO_SLOT_TYPE_SERVICE takes
     * the commodity branch there, so RECO_SLOT_TYPE_COMMODITY is never compared directly.
     */
    const val RECO_SLOT_TYPE_SERVICE: Int = 1
    const val RECO_SLOT_TYPE_COMMODITY: Int = 2

    /**
     * Set to true only at the end of a successful getCardList; volatile because it is written on
     * the main scope and read from other threads, and every assignment is logged.
     */
    @Volatile
    var isLoadCloudCardList = false
        set(value) {
            field = value
            logHome("reset isLoadCloudCardList:$value")
        }

    /**
     * Written by getLocalCard on every cache read: true whenever the stored string is non-empty,
     * even if that string later fails to parse.
     */
    @Volatile
    var isLocalCacheExist: Boolean = false

    /**
     * -1 means no home; isNeedGuide records here the home it last returned true for, so that a
     * later false result for the same home can persist the "addcard-<id>" flag.
     */
    private var isShowGuideCardHomeId: Long = -1L

    /**
     * Gates notification in dispatchSuccess: while false, the list is still replaced but
     * notifyDataChanged is not called.
     */
    @Volatile
    var currentFamilyDataReady: Boolean = false
        set(value) {
            field = value
            logHome("current family data ready:$field")
        }

    /**
     * Returns a new list with the input cards in their original order, inserting one pid banner
     * directly after each card of cardType 7 and cardStyle 3 or 4 that has a non-empty bannerCode
     * and a non-empty banner list. Each bannerCode yields at most one banner: for matching cards
     * A, B, C where A and C share code "x" and B has "y", the result is A, banner(A), B,
     * banner(B), C. The input list is not modified.
     */
    private fun addPidAdvertiseCards(homeCardDataList: ArrayList<HomeCardData>): ArrayList<HomeCardData> {
        val result = ArrayList<HomeCardData>()
        // 用于去重的Map，key为bannerCode，value为true表示已添加
        val addedBannerCodes = HashMap<CharSequence, Boolean>()

        homeCardDataList.forEach {
            // 首先添加原始卡片
            result.add(it)

            // 检查是否需要添加PID Banner卡片
            // 条件：cardType为7且cardStyle为3或4
            if (it.cardType == 7 &&
                (it.cardStyle == 3 ||
                        it.cardStyle == 4)
            ) {

                val cardContentId = it.cardContentId
                // 获取该设备的PID广告配置
                val pidAdvertiseConfig = absPidAdvertiseService?.getPidAdvertiseConfig(cardContentId!!)

                // 检查是否配置了有效的bannerCode
                val bannerCode = pidAdvertiseConfig?.bannerCode
                if (!bannerCode.isNullOrEmpty()) {
                    // A code is marked only after a banner is actually added, so an earlier card
                    // with the same code but an empty banner list does not block a later card.
                    val isBannerCodeAdded = addedBannerCodes[bannerCode] ?: false
                    val bannerList = absPidAdvertiseService?.getPidBannerList(cardContentId!!) ?: emptyList()
                    // 如果存在有效的banner列表且bannerCode未被使用
                    if (bannerList.isNotEmpty() && !isBannerCodeAdded) {
                        logHome("addPidAdvertiseCards: add pid advertise for deviceId: $cardContentId, size: ${bannerList.size}")
                        val pidCard = HomeCardData.pidBanner(it.cardContentId)
                        result.add(pidCard)
                        addedBannerCodes[bannerCode] = true
                    } else {
                        logHome("addPidAdvertiseCards: no pid advertise for deviceId: $cardContentId")
                    }
                }
            }
        }
        return ArrayList(result)
    }

    /**
     * 根据根据服务端推荐的广告位配置信息、应用端当前用户所在设备/家庭/Pit的信息构造容器Card
     * 用于拼装最终 home list 的容器Card
     */
    private fun buildRecoSlots(
        recoSlotsInfo: HomeRecoSoltsCardInfo?,
        chosenPitList: List<FindMorePitSelecter.PitInfo> = emptyList()
    ): ArrayList<HomeCardData> {
        // Any missing piece (no slot info, no chosen pits, or empty templateConfig) yields an
        // empty list, which copyCacheThenSync reads as "no recommendation rows".
        if (recoSlotsInfo == null) {
            logHome("buildRecoSlots: recoSlotsInfo is null, skip reco slots")
            return ArrayList()
        }

        if (chosenPitList.isEmpty()) {
            logHome("buildRecoSlots: chosenPitList is empty, skip reco slots")
            return ArrayList()
        }

        val slotConfig = recoSlotsInfo.templateConfig
        if (slotConfig.isNullOrEmpty()) {
            logHome("buildRecoSlots: templateConfig is empty, skip reco slots")
            return ArrayList()
        }

        // One group card holds all chosen pits as sub cards, so the result is either empty or has
        // exactly one element.
        val groupCard = HomeCardData.discoverMore("10001", "")
        // 一个广告位容器Card的内部介质Card
        val subCards = ArrayList<HomeCardData>()

        // A service pit contributes its serviceCard and any other pit its commodityCard; utmRtId
        // is written onto that card object itself, and pits whose card is null are dropped. For
        // example, pits [service with card S, commodity with null card] give subCards [S].
        chosenPitList.forEach {
            val selectedCard: HomeCardData?
            if (it.slotType == RECO_SLOT_TYPE_SERVICE) {
                selectedCard = it.serviceCard
                selectedCard?.utmRtId = it.utmRtid
            } else { // 2:商品
                selectedCard = it.commodityCard
                selectedCard?.utmRtId = it.utmRtid
            }

            selectedCard?.let { chosen ->
                logHome("buildRecoSlots: slotType=${it.slotType}, cardType=\$${it.cardType}, chosen: $it}")
                subCards.add(chosen)
            }
        }

        groupCard.subCardsData = subCards
        return arrayListOf(groupCard)
    }

    /**
     * Rebuilt inside the list lock on every copyCacheThenSync, then read again after the lock is
     * released to append the recommendation rows.
     */
    @Volatile
    private var cachedRecoSlots: ArrayList<HomeCardData> = ArrayList()

    /**
     * If any card still has cardId 0L, the card list is fetched from the server first and
     * SavedDataCallback receives the list and onComplete; otherwise onComplete runs at once on the
     * caller's thread.
     */
    private fun checkSavedData(list: List<HomeCardData>, onComplete: Runnable) {
        val filterData = list.filter { it.cardId == 0L }
        if (filterData.count() > 0) {
            business.getCardList(
                UICallbackWrapper2(
                    SavedDataCallback(
                        list,
                        onComplete
                    )
                )
            )
        } else {
            onComplete.run()
        }
    }

    /**
     * Replaces the last card whose cardId matches, at the same index, with either the supplied
     * carddata or a copy carrying the new style and state; when nothing matches, the list is
     * unchanged. For example, editCard calls this with state 0, so the copy gets cardStyle =
     * showStyle and changeStyleResult.state = 0, and state 2 drops changeStyleResult entirely.
     */
    internal fun tempchangeStyle(
        cardId: Long,
        style: Int,
        state: Int = -1,
        carddata: HomeCardData? = null
    ) {
        var tempdata: HomeCardData? = null
        var index = 0
        list.forEachIndexed { i, it ->
            if (cardId == it.cardId) {
                tempdata = it
                index = i
            }
        }
        tempdata?.let {
            // Removing and then re-inserting at the recorded index keeps the card's position in
            // the list.
            list.remove(it)
            val card = carddata ?: run {
                val newone = it.copy()
                newone.cardStyle = style
                newone.changeStyleResult?.state = state
                if (state == 2) {
                    newone.changeStyleResult = null
                }
                newone
            }

            list.add(index, card)
        }
    }

    /**
     * Mutates the given cards in place; a card keeps its style when the service is absent or
     * returns null for it.
     */
    internal fun resetCardStyle(list: List<HomeCardData>) {
        list.forEach {
            val style = advCardService?.getDefaultCardStyle(it)
            if (style != null) {
                logDHome("resetCardStyle cardType:${it.cardType}, cardContentId:${it.cardContentId}, style:${it.cardStyle} -> ${style.toInt()}")
                it.cardStyle = style.toInt()
            }
        }
    }

    /**
     * Lazy with a non-null assertion, so the first access throws if the device data service is not
     * registered.
     */
    private val dataService: AbsDeviceDataService by lazy {
        serviceOf<AbsDeviceDataService>()!!
    }

    /**
     * Serializes the whole list under "homeadv-<homeId>", the same key getLocalCard reads back.
     */
    internal fun save(homeId: Long, list: List<HomeCardData>) {
        val temp = JSON.toJSONString(list)
        PreferencesUtil.set("homeadv-$homeId", temp)
    }

    /**
     * Stamps fixed cardType, cardStyle and cardState values onto every commodity entry before the
     * info reaches the find-more data source.
     */
    internal fun supplementRecoSlotsInfo(recoSlotsInfo: HomeRecoSoltsCardInfo) {
        val commodityData = recoSlotsInfo.commodityData
        commodityData?.forEach {
            // 定义内部状态，给后续决策时的视图展示用的
            it.cardType = 105
            it.cardStyle = 3
            it.cardState = 1
        }
    }


    /**
     * When false, getCardList neither requests recommendation slots nor updates the find-more
     * server data, so the previously loaded slots stay in place.
     */
    @Volatile
    private var canRefreshHomeRecoSlots = true

    internal val findMoreDataSource: FindMoreDataSource by lazy {
        FindMoreDataSource()
    }

    /**
     * Returns the live shared list rather than a copy, so the caller sees later dispatchSuccess
     * changes.
     */
    fun getList(): List<HomeCardData> {
        return list
    }

    /**
     * The home id is read before switching threads, so the save goes under the home that was
     * current at call time. Duplicates are checked only against the existing list, not within
     * newList. When nothing is new, the listener is not called at all.
     */
    fun addCard(newList: List<HomeCardData>, listener: SimpleCallback<Boolean>?) {
        val homeId = serviceOf<AbsFamilyService>()!!.currentHomeId
        runOnWorkThread {
            synchronized(list) {
                val addList = ArrayList<HomeCardData>()
                newList.forEach { data ->
                    // 已存在相同类型、样式和内容的卡片时不重复添加
                    val addExist =
                        list.firstOrNull { it.cardStyle == data.cardStyle && it.cardType == data.cardType && data.cardContentId == it.cardContentId } != null
                    if (!addExist) {
                        addList.add(data)
                    }
                }
                if (addList.isEmpty()) {
                    logHome("no card added")
                    return@runOnWorkThread
                }
                list.addAll(addList)
                // The whole list is saved, not only the added cards, which keeps the cache
                // identical to memory.
                save(homeId, list)
                listener?.onSuccess(true)

                serviceOf<AbsDeviceDataService>()?.getDeviceDataApi()?.notifyDataChanged()
            }
        }
    }

    /**
     * Reads the cache written by save; a parse failure is logged and yields an empty list, while
     * isLocalCacheExist stays true.
     */
    private fun getLocalCard(homeId: Long): List<HomeCardData> {
        val temp = PreferencesUtil.getString("homeadv-$homeId")
        isLocalCacheExist = temp.isNotEmpty()
        return if (temp.isNotEmpty()) {
            val listData = try {
                JSON.parseArray(temp, HomeCardData::class.java)
            } catch (e: Exception) {
                logHome("adv list json parse error: $e")
                ArrayList()
            }
            logHome("adv list get local data:${listData.size}")
            listData
        } else {
            ArrayList()
        }
    }

    /**
     * Catches uncaught exceptions from coroutines launched on mainScope and only logs them, so a
     * failure inside getCardList's launch does not reach the thread's uncaught-exception handler.
     */
    private val ceHandler = CoroutineExceptionHandler { ctx, throwable ->
        L.e(TAG, "$ctx catch exception: ${throwable.message}")
    }

    /**
     * MainScope runs on the main dispatcher with a supervisor job, so the getCardList callbacks
     * run on the main thread and one failed launch does not cancel the others.
     */
    private val mainScope = MainScope() + CoroutineName("HomeModel") + ceHandler

    internal val business: HomeBusiness by lazy {
        // Created on first use with a Handler on its own named looper, so business callbacks can
        // arrive off the main thread.
        HomeBusiness(Handler(ThreadEnv.createLooper("home_adv_business")))
    }

    private val apiService by lazy {
        serviceOf<AbsDeviceListService>()
    }

    private val advCardService by lazy {
        serviceOf<AbsHomeAdvCardService>()
    }

    private val absPidAdvertiseService by lazy {
        serviceOf<AbsPidAdvertiseService>()
    }

    private val absWholeHouseService by lazy {
        serviceOf<AbsWholeHouseService>()
    }

    private val pas by lazy {
        serviceOf<AbsPrivacyAuthorizationService>()
    }

    /**
     * The single shared card list and also the lock object that addCard, dispatchSuccess and the
     * copy methods synchronize on.
     */
    internal val list: ArrayList<HomeCardData> by lazy {
        ArrayList<HomeCardData>()
    }

    /**
     * Returns true only when the home id is positive, the home does not follow the default DIY
     * config, the room data belongs to this home, the list has no cardType 7 or 8 card, the device
     * map is non-empty, and "addcard-<id>" is unset. For example, home 42 with devices and no type
     * 7/8 cards gives true and records 42; once such a card exists, the next call writes
     * addcard-42 = true and resets the recorded id to -1.
     */
    private fun isNeedGuide(listParam: ArrayList<HomeCardData>): Boolean {
        val currentHomeId =
            apiService?.getDeviceListConfig()?.relationManager?.getRelationId() ?: 0L
        if (currentHomeId <= 0) {
            return false
        }
        val defaultConfig = DiyHomeConfig.isCurrentHomeFollowDefaultDiyConfig()
        if (defaultConfig) {
            return false
        }

        val filteredList = listParam.filter {
            it.cardType == 7 ||
                    it.cardType == 8
        }

        val families = dataService.getDeviceDataApi()
            .getUIDataContainer()
            .getRoomList()

        // Room data from another home makes the check meaningless, so this returns false without
        // touching the recorded home id or the preference.
        if (families.size > 0 &&
            families[0].relationId != "$currentHomeId"
        ) {
            logHome("isNeedGuide refresh  illegal  :no in current home--")
            return false
        }

        dataService.getDeviceDataApi().getUIDataContainer().map.apply {
            if (filteredList.isEmpty() && this.isNotEmpty() && !PreferencesUtil.getBoolean("addcard-$currentHomeId")) {
                isShowGuideCardHomeId = currentHomeId
                logHome("isNeedGuide 1 -->" + currentHomeId)
                return true
            }
        }

        if (isShowGuideCardHomeId == currentHomeId && !PreferencesUtil.getBoolean("addcard-$currentHomeId")) {
            PreferencesUtil.set("addcard-$currentHomeId", true)
        }
        logHome("isNeedGuide 2 -->" + isShowGuideCardHomeId)
        isShowGuideCardHomeId = -1L
        return false
    }

    /**
     * Runs after getCardListLocal has dispatched the cached cards, asking the device list refresh
     * action to refresh with both flags set to true.
     */
    private fun loadLocalBatch() {
        logHome("loadLocalBatch ")
        apiService?.getDeviceListConfig()?.getRefreshAction()?.refresh(
            true,
            true,
        )
    }

    /**
     * Both checks must return true; a missing service counts as not authorized.
     */
    fun canLoadRecoSlots(): Boolean {
        return pas?.isPrivacyAuthorized() == true && pas?.isRecommendAuthorized() == true
    }

    fun allowRefreshHomeRecoSlots() {
        canRefreshHomeRecoSlots = true
    }

    fun forbiddenRefreshHomeRecoSlotsTemporarily() {
        canRefreshHomeRecoSlots = false
    }

    fun getCardListWithoutBatch(listener: SimpleCallback<ArrayList<HomeCardData>>) {
        getCardList(false, listener)
    }

    fun getCardList(
        batch: Boolean,
        listener: SimpleCallback<ArrayList<HomeCardData>>
    ) {
        // Captured before the requests so that a home switch during loading can be detected once
        // the cards arrive.
        val homeId = serviceOf<AbsFamilyService>()!!.currentHomeId
        logHome("home start load card list, with batch:$batch , $homeId")

        mainScope.launch(CoroutineName("getCardList")) {
            // 并发发出请求
            // 请求家庭推荐的卡片配置信息-异步
            val cardListDeferred = async {
                // Bridges the callback into the coroutine: a failure resumes with an exception,
                // which await rethrows into the catch further below.
                suspendCoroutine<ArrayList<HomeCardData>> { continuation ->
                    business.getCardList(UICallbackWrapper2(object : SimpleCallback<ArrayList<HomeCardData>> {
                        override fun onSuccess(data: ArrayList<HomeCardData>) {
                            continuation.resume(data)
                        }

                        override fun onFailure(code: String?, msg: String?) {
                            continuation.resumeWithException(RuntimeException(msg))
                        }
                    }))
                }
            }

            // 请求Findmore的推荐槽位配置信息
            val canLoadRecoSlots = this@HomeModel.canLoadRecoSlots()
            // When authorization has just been granted (openFindMore was false), the refresh block
            // is lifted so the first authorized load does fetch slots.
            if (!findMoreDataSource.openFindMore && canLoadRecoSlots) { // 隐私验证通过了
                allowRefreshHomeRecoSlots()
            }
            findMoreDataSource.openFindMore = canLoadRecoSlots
            logHome("before recoSlotsDeferred, canLoadRecoSlots(Authorized): $canLoadRecoSlots, canRefreshHomeRecoSlots: $canRefreshHomeRecoSlots")
            val recoSlotsDeferred =
                if (canLoadRecoSlots && canRefreshHomeRecoSlots) async {
                    // Failures are caught inside this async and turned into null, so a failed
                    // recommendation request never blocks the card list.
                    try {
                        suspendCoroutine<HomeRecoSoltsCardInfo?> { continuation ->
                            business.getRecoSlotsCard(object :
                                Business.ResultListener<HomeRecoSoltsCardInfo> {
                                override fun onFailure(
                                    bizResponse: BusinessResponse?,
                                    bizResult: HomeRecoSoltsCardInfo?,
                                    apiName: String?
                                ) {
                                    logHome("getRecoSlotsCard failed: ${bizResponse?.errorMsg}, reco slots will be skipped")
                                    continuation.resumeWithException(
                                        RuntimeException(
                                            "getRecoSlotsCard failed: ${bizResponse?.errorCode}-${bizResponse?.errorMsg}"
                                        )
                                    )
                                }

                                override fun onSuccess(
                                    bizResponse: BusinessResponse?,
                                    bizResult: HomeRecoSoltsCardInfo?,
                                    apiName: String?
                                ) {
                                    continuation.resume(bizResult)
                                }
                            })
                        }
                    } catch (e: Throwable) {
                        logHome("getRecoSlotsCard exception: ${e.message}, reco slots will be skipped")
                        null
                    }
                } else {
                    null
                }

            // If the card list fails, the listener gets onFailure and an error card is dispatched
            // with errorState true, which dispatchSuccess ignores while real cards are still
            // shown.
            val cards: ArrayList<HomeCardData> = try {
                cardListDeferred.await()
            } catch (e: Exception) {
                logHome("HomeModel ==> get card list failed: ${e.message}")
                // 取卡片数据失败，直接报error，并开始展示
                listener.onFailure(null, (e.message))
                dispatchSuccess(arrayListOf(HomeCardData.error()), true)
                return@launch
            }

            // get current family id, homeId will be changed
            val nowHomeId = serviceOf<AbsFamilyService>()!!.currentHomeId
            logHome("HomeModel ==> get card list success ${nowHomeId}")

            // The result belongs to a home that is no longer current, so nothing is saved,
            // dispatched or reported to the listener.
            if (homeId != nowHomeId) {
                return@launch
            }

            if (batch) {
                loadBatch(false)
            }

            // Sorts by descending padSortNum on pads and descending sortNum elsewhere, with ties
            // broken by ascending cardId. For example, sortNums 5, 9, 5 with ids 3, 1, 2 end up
            // ordered as id 1, id 2, id 3.
            val cardDataPaddingRightComparator = compareByDescending<HomeCardData> {
                if (ThingPadUtil.isPad()) it.padSortNum else it.sortNum
            }
            cards.sortWith(cardDataPaddingRightComparator.thenBy { it.cardId })

            resetCardStyle(cards)
            // save list
            save(nowHomeId, cards)
            // The listener gets the cards before the recommendation result is awaited, but the
            // shared list is replaced only after that result arrives.
            listener.onSuccess(cards)

            // findMore按需加载完成后，异步合并数据
            val recoSlotsCardInfo = recoSlotsDeferred?.await()
            recoSlotsCardInfo?.let { supplementRecoSlotsInfo(recoSlotsCardInfo) }

            // If authorized but refresh is forbidden, no request was made and the old server data
            // is kept. If not authorized, the data is reset with null. Otherwise it gets the
            // fetched info, or null when the fetch failed.
            if (recoSlotsDeferred != null || !canLoadRecoSlots) {
                findMoreDataSource.updateServerData(recoSlotsCardInfo)
            }

            dispatchSuccess(cards)

            // Reached only on the success path for the home that was current throughout the load.
            isLoadCloudCardList = true
        }
    }

    /**
     * Shows the cached cards with the same ordering as the network path, then starts a local
     * device refresh. It runs synchronously on the caller's thread.
     */
    fun getCardListLocal() {
        val homeId = serviceOf<AbsFamilyService>()!!.currentHomeId
        logHome("getCardListLocal homeId:$homeId")
        val arrayList1 = ArrayList(getLocalCard(homeId))
        arrayList1.sortWith(compareByDescending<HomeCardData> {
            if (ThingPadUtil.isPad()) it.padSortNum else it.sortNum
        }.thenBy { it.cardId })
        dispatchSuccess(arrayList1)
        loadLocalBatch()
    }

    /**
     * With errorState true, the current list is kept unless it is empty or holds a single card of
     * cardType 97. For example, with three cards shown an error dispatch returns early, so the
     * list is unchanged and no notification is sent.
     */
    fun dispatchSuccess(
        data: List<HomeCardData>,
        errorState: Boolean = false
    ) {
        logHome("dispatchSuccess start. last card data size:${list.size}, new size:${data.size}")
        synchronized(list) {
            if (errorState && (list.size > 1 ||
                        (list.size == 1 && list[0].cardType != 97))
            ) return
            list.clear()
            list.addAll(data)
            logHome("dispatchSuccess current card data size: ${list.size}, ${data.size}")
        }
        logHome("card list data size: ${list.size}")
        // Even while the family data is not ready the list has already been replaced, so a later
        // notification shows the newest data.
        if (!currentFamilyDataReady) {
            logHome("current family data is not ready, stop updating")
            return
        }
        serviceOf<AbsDeviceDataService>()?.getDeviceDataApi()?.notifyDataChanged()
    }

    fun removeCard(
        cardData: HomeCardData
    ) {
        // The current home id is passed to the callback so that the result can be tied to the home
        // the card was removed from.
        val homeId = serviceOf<AbsFamilyService>()!!.currentHomeId
        business.removeCard(cardData.cardId, RemoveCardCallback(homeId, cardData))
    }

    /**
     * The card type, style, id and content id of each card are submitted in list order, and only
     * after checkSavedData has completed.
     */
    fun saveCardList(list: List<HomeCardData>, listener: SimpleCallback<ArrayList<HomeCardData>>) {
        checkSavedData(list, Runnable {
            val cards = AddCards()
            list.forEach {
                cards.addCard(it.cardType, it.cardStyle, it.cardId, it.cardContentId)
            }
            cards.submit(business, SaveCardListCallback(listener))
        })
    }

    /**
     * Does nothing unless a positive showStyle was chosen. The style is applied locally first with
     * state 0, and EditCardCallback then receives the original card and that style.
     */
    fun editCard(cardData: HomeCardData, listener: SimpleCallback<Boolean>) {
        val homeId = serviceOf<AbsFamilyService>()!!.currentHomeId
        val showstyle = cardData.changeStyleResult?.showStyle ?: -1
        if (showstyle <= 0) {
            return
        }
        tempchangeStyle(cardData.cardId, showstyle, 0)
        business.editSingleCard(
            cardData.cardId,
            showstyle,
            EditCardCallback(homeId, listener, cardData, showstyle)
        )
    }

    fun editDiyHomeConfig(
        isFollowDefault: Boolean,
        listener: SimpleCallback<ArrayList<HomeCardData>>
    ) {
        logHome("editDiyHomeConfig:$isFollowDefault")
        // The home id is read before the request, so EditDiyHomeConfigCallback gets the home that
        // was current when the change was asked for.
        val homeId = serviceOf<AbsFamilyService>()!!.currentHomeId
        business.editHomeDiyConfig(
            isFollowDefault, EditDiyHomeConfigCallback(listener, homeId)
        )
    }

    /**
     * Builds the home rows in this order: optional head, cdmUnlinked, activation, banner or
     * message, optional home pid banner, then the cards with footer or an empty state, then
     * recommendation rows. After fusion, GHA rows follow. The recommendation rows are appended and
     * justSync is called outside the lock, because a suspending call cannot occur inside
     * synchronized.
     */
    suspend fun copyCacheThenSync(target: ArrayList<HomeCardData>) {
        synchronized(this.list) {
            if ((absWholeHouseService?.isSupportMixHome() == false) && BusinessHelper.isSupportHomeManger()) {
                target.add(HomeCardData.head())
            }

            checkDiyHomeGuidePop()

            target.add(HomeCardData.cdmUnlinked())
            target.add(HomeCardData.activation())

            // banner and message rows exclude each other: the guide message replaces the banner.
            val needGuide = isNeedGuide(this.list)
            if (!needGuide) {
                target.add(HomeCardData.banner())
            }
            if (needGuide) {
                target.add(HomeCardData.message())
            }

            val showLocationHomeList = absPidAdvertiseService?.getHomePidBannerList()
            if (showLocationHomeList.isNullOrEmpty()) {
                logHome("pid show location home list is empty")
            } else {
                // The home-level pid banner uses "-1" as its content id, unlike the per-card
                // banners, which carry the card's own content id.
                target.add(HomeCardData.pidBanner("-1"))
            }

            // Must run before buildRecoSlots, so that the chosen pits reflect the current list and
            // screen size.
            this.findMoreDataSource.resetShowingPitList(
                this.list,
                ThingPadUtil.isLargeScreen(),
                mainScope
            )
            this.cachedRecoSlots = buildRecoSlots(
                this.findMoreDataSource.currentFindMoreData,
                this.findMoreDataSource.showingPitList,
            )
            logHome("HomeModel ==> copyCacheThenSync: generate ${this.cachedRecoSlots.size} reco-slot cards, subCardsData: [${this.cachedRecoSlots.firstOrNull()?.subCardsData?.toString()}]")

            logDHome("HomeModel isLoadCloudCardList:$isLoadCloudCardList list.size:${this.list.size}")
            // Counts as empty when no card reports isShow(), even if the list itself has entries;
            // then none of the list is added.
            val isEmpty = this.list.find { it.isShow() } == null
            if (!isEmpty) {
                // On pads the cards are added without per-card pid banners.
                val listData = (if (ThingPadUtil.isPad()) {
                    this.list
                } else {
                    addPidAdvertiseCards(this.list)
                })
                target.addAll(listData)
                target.add(HomeCardData.footer())
            } else {
                // 没有可展示的卡片时，有推荐卡片则使用精简的空态
                if (this.cachedRecoSlots.isNotEmpty()) {
                    target.add(HomeEmptyDataSource.simplifyEmpty())
                } else {
                    target.add(HomeEmptyDataSource.empty())
                }
            }
        } // <-- end of synchronized

        // 上面 synchronized 块结束，再把 家庭推荐的 商品卡片添加到 list 结束
        if (this.cachedRecoSlots.isNotEmpty()) {
            logHome("HomeModel ==> copyCacheThenSync: appending reco-slot cards, inner size: ${this.cachedRecoSlots.firstOrNull()?.subCardsData?.size}")
            target.addAll(this.cachedRecoSlots)
        }

        justSync(target)

        // The devices that report isGHADev are appended after fusion, so repo.fusion never sees
        // these rows.
        val developmentLisst = serviceOf<AbsDeviceDataService>()?.getDeviceDataApi()?.getUIDataContainer()?.map?.filter {
            it.value.isGHADev()
        }?.map {
            it.value
        }
        logHome("copyCacheThenSync devlist size:${developmentLisst?.size}")
        if (!developmentLisst.isNullOrEmpty()) {
            target.add(HomeCardData.ghaTip())
            developmentLisst.forEach {
                target.add(HomeCardData.ghaDevice(it))
            }
        }
    }

    /**
     * Adds copies of the cards, so edits made on target do not change the shared list. Unlike
     * copyCacheThenSync it adds no header, banner or recommendation rows, and it always ends with
     * an empty-space row.
     */
    suspend fun copyCacheThenSyncInEdit(target: ArrayList<HomeCardData>) {
        synchronized(this.list) {
            if (this.list.isEmpty()) {
                target.add(HomeEmptyDataSource.empty())
            } else {
                this.list.forEach {
                    target.add(it.copy())
                }
            }
            target.add(HomeCardData.emptySpace())
        }
        justSync(target)
    }

    /**
     * Passes the assembled rows to the repo's suspending fusion, the last step of both copy
     * methods.
     */
    suspend fun justSync(target: ArrayList<HomeCardData>) {
        repo.fusion(target)
    }

    /**
     * A null argument is treated the same as false.
     */
    fun loadBatch(cache: Boolean? = false) {
        logHome("start load batch")
        apiService?.getDeviceListConfig()?.getRefreshAction()?.refresh(cache ?: false)
    }

    /**
     * A reply with a non-empty errorMsg shows a toast and does not call the listener. Otherwise
     * the listener gets onSuccess only when processSuccess is true, so a false result without
     * errorMsg produces no callback.
     */
    fun quickAddCardToCloud(
        cardData: HomeCardData,
        listener: SimpleCallback<Boolean>? = null,
    ) {
        business.addRecoPitCard(cardData, object : SimpleCallbackImpl<JSONObject>() {
            override fun onFailure(code: String?, msg: String?) {
                listener?.onFailure(code, msg)
            }

            override fun onSuccess(data: JSONObject) {
                val processSuccess = data.getBoolean("processSuccess")
                val errorMsg = data.getString("errorMsg")
                if (!errorMsg.isNullOrEmpty()) {
                    ThingToast.showToast(MicroContext.getApplication(), errorMsg)
                } else if (processSuccess) {
                    listener?.onSuccess(processSuccess)
                }
            }
        })
    }

    /**
     * Holds the home name and network state set by changeName and networkChanged, and builds the
     * head bean from them.
     */
    private val repo: HomeAdvDataMinorRepo by lazy {
        HomeAdvDataMinorRepo()
    }

    fun changeName(name: String) {
        repo.name = name
    }

    /**
     * Keeps the current longitude, latitude and geoName and changes only the name; when there is
     * no home or homeBean, the callback is never invoked.
     */
    fun updateName(name: String, callback: SimpleCallback<Boolean>) {
        val home = serviceOf<AbsFamilyService>()?.thingHome
        home?.homeBean?.let {
            home.updateHome(
                name,
                it.lon, it.lat, it.geoName, null,
                true,
                UpdateHomeNameCallback(callback)
            )
        }
    }

    fun networkChanged(network: Boolean) {
        repo.networkAvailable = network
    }

    fun createHomeHeadBean(): HomeHeadBean {
        return repo.createHomeHeadBean()
    }

    /**
     * Like copyCacheThenSyncInEdit but without fusion: a card whose data is null gets its data
     * from the fallback entry with the same "type_contentId" key. For example, a type 7 card "d1"
     * with null data receives data D from a fallback type 7 "d1" entry. When fallback keys repeat,
     * associateBy keeps the last entry.
     */
    fun copyCacheInEditSnapshot(
        target: ArrayList<HomeCardData>,
        fallback: List<HomeCardData>? = null,
    ) {
        val caches = fallback?.filter {
            !(it.cardContentId == null || it.data == null)
        }?.associateBy {
            "${it.cardType}_${it.cardContentId}"
        } ?: emptyMap()

        synchronized(this.list) {
            if (this.list.isEmpty()) {
                target.add(HomeEmptyDataSource.empty())
            } else {
                this.list.forEach {
                    val dataCache = it.copy()

                    val key = it.cardType.toString() + "_" + it.cardContentId
                    if (it.data == null && it.cardContentId != null && caches.containsKey(key)) {
                        val data = caches[key]?.data
                        if (data != null) {
                            dataCache.data = data
                        }
                    }
                    target.add(dataCache)
                }
            }
            target.add(HomeCardData.emptySpace())
        }
    }
}
