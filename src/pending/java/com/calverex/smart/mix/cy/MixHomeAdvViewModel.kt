package com.calverex.smart.mix.cy

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.calverex.smart.OnListChangeCallback2
import com.calverex.smart.android.base.event.NetWorkStatusEventModel
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.ext.runOnMainThread
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IDeviceListController
import com.calverex.smart.home.adv.DiyHomeConfig
import com.calverex.smart.home.adv.FamilyDataStateObserver
import com.calverex.smart.home.adv.HomeAdvEditActivity
import com.calverex.smart.home.adv.HomeAdvRefreshBlock
import com.calverex.smart.home.adv.HomeModel
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.SceneObserver
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.SimpleCallbackImpl
import com.calverex.smart.home.adv.UICallbackWrapper2
import com.calverex.smart.home.adv.logHomeMix
import com.calverex.smart.home.adv.vibrate
import com.calverex.smart.home.adv.api.bean.HomeDeviceCardUIBean
import com.calverex.smart.home.adv.api.bean.Option
import com.calverex.smart.home.adv.api.datasource.IMINIProgramDataSource
import com.calverex.smart.home.adv.api.datasource.IWeatherDataSource
import com.calverex.smart.home.adv.api.event.DeviceAddedEvent
import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.api.event.HomeRecyclerViewScrollEvent
import com.calverex.smart.home.adv.api.event.HomeRefreshEvent
import com.calverex.smart.home.adv.api.event.SceneAddedEvent
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.home.adv.api.service.ViewController
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.card.Location
import com.calverex.smart.homepage.resString
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.block.common.CommonIntBlock
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.mesh.DiyHomeMeshStatusHandler
import com.calverex.smart.mix.home.MixHomeViewModel
import com.calverex.smart.mix.home.MixHomeViewModelFactory
import com.calverex.smart.panelcaller.event.EventDismissGroupManually
import com.calverex.smart.scene.business.service.SceneHomeService
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.space.api.service.AbsSpaceService
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.event.type.TemperatureUpdateModel
import com.calverex.stencil.event.type.UIUpdateEventModel
import com.calverex.stencil.utils.ActivityUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch

class MixHomeAdvViewModel(fragment: MixHomeAdvFragment) :
    MixBaseHomeViewModel<MixHomeAdvFragment>(fragment) {

    private var longPressBlock: DeviceLongPressBlock? = null

    override fun provideAddCardSuccessCallback(): SimpleCallback<ArrayList<HomeCardData>> {
        return object : SimpleCallbackImpl<ArrayList<HomeCardData>>() {
            override fun onSuccess(result: ArrayList<HomeCardData>) {
                runOnMainThread {
                    // Same one-shot pattern as startRefreshWithToLastPosition. It is set on the
                    // main thread, and after a card is added, the first insertion scrolls to it
                    // and then detaches the listener.
                    homeList.setListChangeCallback(object : OnListChangeCallback2 {
                        override fun onInserted(
                            startIndex: Int,
                            changeCount: Int,
                        ) {
                            homeList.setListChangeCallback(null)
                            logHomeMix("MixHomeAdvViewModel add card onInserted")
                            fragment?.smoothScrollToPosition(startIndex)
                        }

                        override fun onListChanged(changeCount: Int) {
                        }

                        override fun onListStartUpdate() {
                        }

                    })
                }
            }
        }
    }

    override fun onLongPressed(
        view: View,
        viewController: ViewController,
        data: HomeCardData,
    ) {
        view.context.vibrate()
        when (data.cardType) {
            7, 8 -> {
                val contentData = data.data
                if (contentData != null) {
                    when (contentData) {
                        is HomeDeviceCardUIBean -> {
                            // GHA devices get no long-press handling
                            val isGHADev = contentData.homeItemUIBean?.isGHADev()
                            if (isGHADev == true) {
                                return
                            }
                            serviceOf<AbsHomeCommonLogicService>()?.apply {
                                // Unregisters the previous long-press block before registering the
                                // new one, so at most one device long-press block is registered at
                                // a time.
                                longPressBlock?.let {
                                    unregisterBlock(it.blockName, it)
                                }
                                fragment?.let {
                                    val block = DeviceLongPressBlock(it,this@MixHomeAdvViewModel, viewController, data)
                                    registerBlock(block)
                                    longPressBlock = block
                                }
                            }
                            contentData.homeItemUIBean?.let {
                                controller.onItemLongPressed(it)
                            }
                        }

                        else -> {
                            viewController.getSupportedOptions(data)?.apply {
                                // Takes the first supported option's Location. A missing location
                                // becomes index -1 and distance -1 in editHome.
                                val item = this[0] as Option
                                val location = item.data as Location?
                                editHome(location?.index ?: -1, location?.distance ?: -1)
                            }
                        }
                    }
                }
            }

            else -> {
                viewController.getSupportedOptions(data)?.apply {
                    val item = this[0] as Option
                    val location = item.data as Location?
                    editHome(location?.index ?: -1, location?.distance ?: -1)
                }
            }
        }
    }

    override fun editHome(index: Int, distance: Int) {
        fragment?.apply {
            // The editor opens only while the network is available; otherwise a disconnect toast
            // is shown.
            if (NetworkUtil.networkAvailable(requireContext())) {
                val intent = Intent(requireContext(), HomeAdvEditActivity::class.java)
                intent.putExtra("index", index)
                intent.putExtra("distance", distance)
                startActivity(intent)
                ActivityUtils.overridePendingTransition(requireActivity(), 3)
            } else {
                ThingToast.showToast(requireContext(), getString(R.string.network_disconnect_tip))
            }
        }
    }

    override fun onClicked(data: HomeCardData) {
        // A card that has a content id but no loaded data does not route anywhere. It offers a
        // refresh instead and returns before the card-type dispatch. Both dialog buttons return
        // true.
        if (data.cardContentId != null && data.data == null) {
            fragment?.apply {
                FamilyDialogUtils.showConfirmAndCancelDialog(
                    requireContext(),
                    resString(R.string.home_adv_card_data_incomplete_tips)
                    ,
                    "",
                    resString(R.string.home_adv_card_data_incomplete_refresh)
                    ,
                    "",
                    object : BooleanConfirmAndCancelListener {
                        override fun onConfirm(t: Any?): Boolean {
                            refresh()
                            return true
                        }

                        override fun onCancel(t: Any?): Boolean {
                            return true
                        }
                    }
                )
                return
            }
        }

        when (data.cardType) {
            2 -> {
                entryAllDevicePage()
            }

            3 -> {
                entryAllRoomPage()
            }

            4 -> {
                fragment?.apply {
                    serviceOf<SceneHomeService>()?.onSceneItemClick(
                        requireActivity(),
                        data.cardContentId,
                        "home",
                    )
                }
            }

            1 -> {
                serviceOf<AbsHomeAdvCardService>()?.let { cardProvider ->
                    (cardProvider.getDataSource(
                        1,
                        data.viewStyle
                    ) as IWeatherDataSource?)?.apply {
                        fragment?.let { fragment ->
                            route(fragment.requireContext())
                        }
                    }
                }
            }

            9 -> {
                fragment?.apply {
                    val isOwner =
                        serviceOf<AbsFamilyService>()?.roleManager?.isOwner ?: false
                    // When the home follows the default DIY config, only the owner may open the
                    // dashboard. Everyone else gets the no-permission dialog.
                    if (DiyHomeConfig.isCurrentHomeFollowDefaultDiyConfig && !isOwner) {
                        serviceOf<AbsFamilyService>()?.roleManager
                            ?.showNoPermissionDialog(requireContext()) { }
                        return
                    }
                    val homeId = serviceOf<AbsFamilyService>()?.currentHomeId ?: 0L
                    // The current home id falls back to 0 when the family service is absent, and
                    // the dashboard route runs only for a positive id.
                    if (homeId > 0) {
                        UrlRouter.execute(
                            UrlRouter.makeBuilderWithBundle(
                                requireContext(), "wholehouse_dp_dashboard",
                                Bundle().apply {
                                    putLong("homeId", homeId)
                                    putLong("cardId", data.cardId)
                                })
                        )
                    }
                }
            }

            5 -> {
                data.cardInfo?.let { cardInfo ->
                    serviceOf<AbsHomeAdvCardService>()?.let { cardProvider ->
                        (cardProvider.getDataSource(
                            5,
                            data.viewStyle
                        ) as IMINIProgramDataSource?)?.apply {
                            fragment?.let { fragment ->
                                route(
                                    fragment.requireActivity(),
                                    cardInfo
                                )
                            }
                        }
                    }

                }
            }

            13 -> {
                fragment?.apply {
                    // With the main do-not-disturb switch on, this opens the do-not-disturb page;
                    // otherwise it opens push settings.
                    val closeMessage = ThingSecurityUserSharePreferenceUtil.getBoolean("nodisturb_switch_main_alarm")
                    if (closeMessage){
                        UrlRouter.execute(UrlRouter.makeBuilder(requireContext(), "message_nodisturb"))
                    }else{
                        UrlRouter.execute(UrlRouter.makeBuilder(requireContext(), "push_setting"))
                    }
                }
            }
        }
    }


    /**
     * Message codes: 1 runs startRefresh, 2 runs startRefreshWithToLastPosition, and 3 runs
     * editDiyhomeConfig(true). A message without a "batch" extra defaults to false for code 1 and
     * true for code 2. So sendEmptyMessage(2) reloads in batch mode, while the SceneAddedEvent
     * path sends false explicitly.
     */
    private val handler: Handler by lazy {
        Handler(
            Looper.getMainLooper()
        ) {
            when (it.what) {
                1 -> startRefresh(it.data.getBoolean("batch",false))
                2 -> startRefreshWithToLastPosition(it.data.getBoolean("batch",true))
                3 -> editDiyhomeConfig(true)

            }
            true
        }
    }

    private val controller: IDeviceListController by lazy {
        // Resolved on first use, which requires AbsDeviceListService to be present; the !! throws
        // otherwise.
        serviceOf<AbsDeviceListService>()!!
            .getDeviceListConfig()
            .deviceListController
    }

    private val spaceService: AbsSpaceService? by lazy {
        serviceOf<AbsSpaceService>()
    }

    private val deviceGroupObserver: MixHomeDeviceGroupObserver by lazy {
        MixHomeDeviceGroupObserver(this)
    }

    val exposureFirstLoad: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    private val exposureHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    val showDefaultDialogTip: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    val mixHomeViewModel: MixHomeViewModel by lazy {
        // Scoped to the activity, so every fragment in the same activity receives the same
        // MixHomeViewModel instance.
        ViewModelProvider(
            fragment.requireActivity(),
            MixHomeViewModelFactory(fragment.requireActivity())
        ).run {
            get(MixHomeViewModel::class.java)
        }
    }

    private val diyHomeMeshStatusHandler: DiyHomeMeshStatusHandler by lazy {
        DiyHomeMeshStatusHandler()
    }

    init {
        serviceOf<AbsHomeCommonLogicService>()?.apply {

            fragment?.apply {
                registerBlock(HomeAdvRefreshBlock(homeList, this))
                registerBlock(
                    CommonIntBlock(this, "home_diyhome_view_refresh", null)
                )

                observeEvent("home_data", this) {
                    logHomeMix("MixHomeAdvViewModel => home data:${if (it.success) "success" else "failure:${it.errMsg}"},isCurrentHomeOwner:${DiyHomeConfig.isCurrentHomeOwner},isFollowDefaultDiyHomeConfig:${DiyHomeConfig.isFollowDefaultDiyHomeConfig(serviceOf<AbsFamilyService>()?.currentHomeId?:0L)}")
                    HomeModel.changeName(serviceOf<AbsFamilyService>()!!.currentFamilyName)
                    if (HomeModel.isLoadCloudCardList && DiyHomeConfig.isCurrentHomeOwner&&!DiyHomeConfig.isFollowDefaultDiyHomeConfig(serviceOf<AbsFamilyService>()?.currentHomeId?:0L)) {
                        handler.removeMessages(3)
                        logHomeMix("MixHomeAdvViewModel =>  to editDiyhomeConfig")
                        // Any pending code 3 is removed first, so a burst of "home_data" events
                        // within one second triggers editDiyhomeConfig only once, one second after
                        // the last event.
                        handler.sendEmptyMessageDelayed(3,1000)
                    }
                    mixHomeViewModel.deviceMap?.values?.let {
                        try {
                            if (it.isNotEmpty()){
                                logHomeMix("MixHomeAdvViewModel => start diyHomeMeshStatusHandler for device size:${it.size}")
                                val deviceList = it.toMutableList()
                                // Only the first 16 devices are handed to the mesh status handler.
                                // For example, 40 devices give a 16-item sub-list, and 5 devices
                                // give all 5. The sub-list is a view over the copied list, not
                                // over the map's values. Any exception here is logged and does not
                                // stop the rest of the event handling.
                                deviceList.subList(0,minOf(16,deviceList.size)).apply {
                                    diyHomeMeshStatusHandler.start(this)
                                }
                            }
                        }catch (e:Exception){
                            logHomeMix("MixHomeAdvViewModel => diyHomeMeshStatusHandler error :${e.message} ")
                        }

                    }

                }

                observeEvent("home_family_name_changed", this) {
                    HomeModel.changeName(it)
                }

                observeEvent("home_adv_refresh", this) {
                    logHomeMix("MixHomeAdvViewModel => receive HomeAdvEvents.HOME_ADV_REFRESH")
                    // This handler holds nothing but the exposure callback, so clearing it means
                    // exposureFirstLoad turns true 1500 ms after the most recent
                    // "home_adv_refresh" event, not after the first one.
                    exposureHandler.removeCallbacksAndMessages(null)
                    exposureHandler.postDelayed({
                        exposureFirstLoad.value =  true
                    },1500)
                }

            }
        }

        fragment?.apply {
            lifecycle.addObserver(SceneObserver({
                sceneChanged(it)
            }, {
                roomSceneAdded(it)
            }, {
                roomSceneSortChanged(it)
            }))

            lifecycleScope.launch {
                // A failure in the listener flow is logged and ends the collection. After that, no
                // more space messages are handled for this lifecycle scope.
                spaceService?.registerSpaceMqttListener()?.catch {
                    logHomeMix("MixHomeAdvViewModel registerSpaceMqttListener error :$it ")
                }?.collect {
                    val homeId = serviceOf<AbsFamilyService>()?.currentHomeId ?: 0L
                    if (homeId == 0L) return@collect
                    val role = serviceOf<AbsFamilyService>()?.getMemberRole(homeId)
                    // A space MQTT message refreshes only when it targets the current home and the
                    // role for that home is 1. Messages are ignored while no home is selected (id
                    // 0).
                    if (it.familyId == homeId && role == 1) {
                        logHomeMix("MixHomeAdvViewModel receive space mqtt message. startRefresh homeId:$homeId ")
                        startRefresh(false)
                    }
                }
            }
        }

        fragment?.lifecycle?.addObserver(object : SimpleLifecycleWrapper() {

            override fun onCreate(owner: LifecycleOwner) {
                serviceOf<AbsDeviceService>()?.registerServiceListener(deviceGroupObserver)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                serviceOf<AbsDeviceService>()?.unregisterServiceListener(deviceGroupObserver)
                // Both handlers are cleared on destroy, so no delayed refresh, config edit or
                // exposure update runs against a destroyed fragment.
                handler.removeCallbacksAndMessages(null)
                exposureHandler.removeCallbacksAndMessages(null)
            }

            override fun onResume(owner: LifecycleOwner) {
                // The dismissing flag is true only between resume and pause.
                deviceGroupObserver.dismissing = true
                // When the list holds a card with type 7 and style 4, a non-batch refresh is
                // scheduled with no delay on every resume.
                homeList.list.find {
                    it.cardType == 7 &&
                            it.cardStyle == 4
                }?.let { refreshHomeCardListDelayTime(0,false )}

            }

            override fun onPause(owner: LifecycleOwner) {
                deviceGroupObserver.dismissing = false
            }
        })

        fragment?.apply {
            lifecycle.addObserver(FamilyDataStateObserver(this))
        }

    }

    override fun editDiyhomeConfig(isFollowDefault: Boolean) {
        logHomeMix("MixHomeAdvViewModel home  editDiyhomeConfig")
        HomeModel.editDiyHomeConfig(isFollowDefault,object : SimpleCallbackImpl<ArrayList<HomeCardData>>(){
            override fun onSuccess(result: ArrayList<HomeCardData>) {
                runOnMainThread {
                    showDefaultDialogTip.value = true
                }
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
            }})
    }


    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Registration comes before super.onCreate, so the onEventMainThread handlers receive
        // events from creation until unregistration in onDestroy.
        ThingSdk.getEventBus().register(this)
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        ThingSdk.getEventBus().unregister(this)
        super.onDestroy(owner)
    }


    override fun entryAllDevicePage() {
        fragment?.apply {
            UrlRouter.execute(
                UrlRouter.makeBuilder(
                    requireContext(),
                    "wholehouse_devicelist"
                )
            )
        }
    }

    override fun entryAllRoomPage() {
        fragment?.apply {
            UrlRouter.execute(UrlRouter.makeBuilder(requireContext(), "wholehouse_roomlist"))
        }
    }

    override fun manageScene(id: String) {
        fragment?.apply {
            val builder = UrlBuilder(requireContext(), "editSmartScene").apply {
                putString("sceneId", id)
            }
            UrlRouter.execute(builder)
        }
    }

    private fun sceneChanged(sceneId: String) {
        // Refreshes when a card shows this scene, or when any type 6 card exists, whichever scene
        // changed.
        if (homeList.list.find { it.cardContentId == sceneId } != null || homeList.list.find {
                it.cardType == 6
            } != null) {
            logHomeMix("MixHomeAdvViewModel scene $sceneId changed")
            refreshHomeCardList()
        }
    }

    override fun refreshCache() {
        serviceOf<AbsDeviceListService>()?.refreshDeviceList()
    }

    fun onEventMainThread(event: HomeRefreshEvent) {
        // A supplied list replaces the cards directly; without a list, a full refresh runs.
        event.list?.apply {
            homeList.submitList(this)
        } ?: kotlin.run {
            refresh()
        }
    }

    fun onDeviceOrGroupRemoved(id: String) {
        // Refreshes only when a card shows the removed device or group.
        if (homeList.list.find { it.cardContentId == id } != null) {
            logHomeMix("MixHomeAdvViewModel device or group $id removed, try deactivate card")
            refreshHomeCardList()
        }
    }

    override fun refresh() {
        // Cancels any debounced or delayed refresh, because an immediate batch refresh is about to
        // run. Nothing reloads when the current home id is 0.
        handler.removeMessages(1)
        // The family service must be present here; the !! throws otherwise.
        val homeId = serviceOf<AbsFamilyService>()!!.currentHomeId
        logHomeMix("MixHomeAdvViewModel refresh homeId:${homeId}")
        if (homeId != 0L){
            startRefresh(true)
        }
    }

    fun refreshHomeCardList() {
        // Debounces refreshes: repeated calls within 1200 ms collapse into one non-batch
        // startRefresh, 1200 ms after the last call.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 1200)
    }

    fun refreshHomeCardListDelayTime(time: Long, batch: Boolean = false) {
        logHomeMix("MixHomeAdvViewModel refreshHomeCardListDelayTime ${time} ")

        val message = Message.obtain()
        message.what = 1
        message.data = Bundle().apply {
            putBoolean("batch",batch)
        }
        // Any pending code 1 is replaced, so the last call's delay wins. For example, calling with
        // 200 and then with 0 runs a single refresh right away.
        handler.removeMessages(1)
        handler.sendMessageDelayed(message, time)
    }

    fun roomSceneAdded(sceneId: String) {
        if (homeList.list.find { it.cardType == 6 } != null) {
            logHomeMix("MixHomeAdvViewModel scene $sceneId changed")
            refreshHomeCardList()
        }
    }

    fun roomSceneSortChanged(roomId: Long) {
        if (homeList.list.find {
                // Matches a type 6 card whose content id is the room id as a decimal string, such
                // as room 12 matching "12".
                it.cardType == 6 && it.cardContentId == roomId.toString()
            } != null) {
            logHomeMix("MixHomeAdvViewModel roomSceneSortChanged $roomId changed")
            refreshHomeCardList()
        }
    }

    fun startRefreshWithToLastPosition(batch: Boolean) {
        HomeModel.getCardList(
            batch,
            UICallbackWrapper2(object : SimpleCallbackImpl<ArrayList<HomeCardData>>() {

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    logHomeMix("MixHomeAdvViewModel startRefreshWithToLastPosition => onFailure:$errorCode,$errorMsg")
                    if (isFragmentAlive()){
                        mixHomeViewModel.refreshing.value = false
                    }
                }

                override fun onSuccess(result: ArrayList<HomeCardData>) {
                    logHomeMix("MixHomeAdvViewModel startRefreshWithToLastPosition =>onSuccess : ")
                    // Installs a one-shot listener. The first insertion clears it and scrolls to
                    // the first inserted position. Until an insertion happens, the listener stays
                    // attached.
                    homeList.setListChangeCallback(object : OnListChangeCallback2 {
                        override fun onInserted(
                            startIndex: Int,
                            changeCount: Int,
                        ) {
                            homeList.setListChangeCallback(null)
                            logHomeMix("MixHomeAdvViewModel startRefreshWithToLastPosition add card onInserted $startIndex")

                            fragment?.smoothScrollToPosition(startIndex)
                        }

                        override fun onListChanged(changeCount: Int) {
                        }

                        override fun onListStartUpdate() {
                        }

                    })
                }
            })
        )
    }
    fun startRefresh(batch: Boolean) {
        // No onSuccess override is given. Only on failure is the shared refreshing flag reset, and
        // only while the fragment is alive.
        HomeModel.getCardList(batch, UICallbackWrapper2(object : SimpleCallbackImpl<ArrayList<HomeCardData>>() {

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                logHomeMix("MixHomeAdvViewModel => get card list:$errorCode,$errorMsg")
                if (isFragmentAlive()){
                    mixHomeViewModel.refreshing.value = false
                }
            }
        }))
    }

    fun onEventMainThread(event: TemperatureUpdateModel) {
        refresh()
    }

    fun onShareOrGroupDeviceChanged() {
        // A batch refresh 200 ms later; it replaces any pending code 1 refresh.
        refreshHomeCardListDelayTime(200,true)
    }

    fun onEventMainThread(event: SceneAddedEvent) {
        val message = Message.obtain()
        message.what = 2
        message.data = Bundle().apply {
            putBoolean("batch",false)
        }
        // Unlike code 1, code 2 messages are not de-duplicated, so each added scene or device
        // queues its own reload.
        handler.sendMessage(message)
    }

    fun onEventMainThread(event: UIUpdateEventModel) {
        logHomeMix("MixHomeAdvViewModel room info changed, load batch")
        // The log line is written for every UIUpdateEventModel, but a batch load happens only for
        // type 10002.
        if (event.type == 10002) {
            HomeModel.loadBatch()
        }
    }

    fun onEventMainThread(event: EventDismissGroupManually) {
        deviceGroupObserver.queueGroupDismiss(event.groupId)

    }

    fun onEventMainThread(eventModel: NetWorkStatusEventModel) {
        // Availability is forwarded to HomeModel on every change, but a refresh happens only when
        // the network comes back.
        HomeModel.networkChanged(eventModel.isAvailable)
        if (eventModel.isAvailable) {
            refresh()
        }
    }

    fun onEventMainThread(event: DeviceAddedEvent){
        handler.sendEmptyMessage(2)
    }

    fun onEventMainThread(event: HomeRecyclerViewScrollEvent){
        fragment?.scrollByPositionPoint(event.dx,event.dy)
    }

    fun onEventMainThread(event: HomeOnlyCardRefreshEvent) {
        logHomeMix("MixHomeAdvViewModel HomeOnlyCardRefreshEvent  ")
        // The event's delay replaces any pending code 1 refresh.
        refreshHomeCardListDelayTime(event.delayTime,false)
    }

    companion object
}
