/*
 * Drives the advanced home card screen: it turns scene, device, network and event-bus signals into
 * card-list refreshes, routes card taps and long presses to other pages, and exposes screen state
 * as LiveData. Most refresh requests go through one main-looper Handler. Pending messages of the
 * same code are removed before posting, so bursts collapse into one HomeModel.getCardList call.
 * Device, group and mesh changes are pushed into _deviceListViewModel. Event-bus registration
 * follows onCreate/onDestroy, and the device-service listener and scene observer follow the
 * fragment lifecycle. Region-tip flags move from SharedPreferences to MMKV the first time
 * isShowDiffRegionLogin is read.
 */
package com.calverex.smart.home.adv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.calverex.smart.OnListChangeCallback2
import com.calverex.smart.android.base.event.NetWorkStatusEventModel
import com.calverex.smart.android.base.mmkv.util.GlobalMMKVManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.ext.d
import com.calverex.smart.device.list.api.ext.i
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IDeviceListController
import com.calverex.smart.home.adv.api.bean.HomeDeviceCardUIBean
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
import com.calverex.smart.home.sdk.api.IThingHomeStatusListener
import com.calverex.smart.homepage.f
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.block.common.CommonIntBlock
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.mesh.DiyHomeMeshStatusHandler
import com.calverex.smart.panelcaller.event.EventDismissGroupManually
import com.calverex.smart.personal.about.proxy.UserProxy
import com.calverex.smart.scene.business.service.SceneHomeService
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.space.api.service.AbsSpaceService
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.event.type.TemperatureUpdateModel
import com.calverex.stencil.event.type.UIUpdateEventModel
import com.calverex.stencil.utils.ActivityUtils
import kotlinx.coroutines.flow.f
import kotlinx.coroutines.flow.o
import kotlinx.coroutines.launch
import kotlin.math.min

class HomeAdvViewModel constructor(fragment: HomeAdvFragment) : BaseHomeViewModel(fragment), IThingHomeStatusListener{

    /**
     * Starts true so the screen shows loading until the "home_data" callback or a failed card-list
     * load sets it to false.
     */
    val refreshing: MutableLiveData<Boolean> by lazy { MutableLiveData(true) }
    val showDefaultDialogTip: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    val exposureFirstLoad: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    private val dataApi: IDeviceDataApi? by lazy {
        serviceOf<AbsDeviceDataService>()?.getDeviceDataApi()
    }
    /**
     * Seeded from the network state at first access, then kept current by the
     * NetWorkStatusEventModel handler.
     */
    val networkAvailable: MutableLiveData<Boolean> by lazy {
        MutableLiveData(NetworkUtil.networkAvailable(fragment.requireContext().applicationContext))
    }
    /**
     * Typed Any because callers post different things: the home data result, a device id, a group
     * id, a mesh id, or the LifecycleOwner on resume. postValue lets callers off the main thread
     * post too.
     */
    private val _deviceListViewModel = MutableLiveData<Any>()
    val deviceListViewModel: LiveData<Any> = _deviceListViewModel

    /**
     * The !! throws if AbsDeviceListService is not registered; as a lazy it is resolved only when
     * a device card is long-pressed.
     */
    private val controller: IDeviceListController by lazy {
        serviceOf<AbsDeviceListService>()!!.getDeviceListConfig().deviceListController
    }

    private val spaceService by lazy { serviceOf<AbsSpaceService>() }

    /**
     * Kept so the previous long-press block can be unregistered before a new one is registered,
     * leaving at most one registered at a time.
     */
    private var lastLongPressBlock: DeviceLongPressBlock? = null

    private val deviceGroupObserver by lazy { HomeDeviceGroupObserver(this) }

    // what: 1 = refresh card list, 2 = refresh and scroll to the inserted card, 3 = edit DIY home config
    private val handler: Handler by lazy {
        // Runs on the main looper, so handlers may set LiveData values directly. Every message is
        // consumed, and unknown codes are ignored. The batch default differs by code: message 1
        // without data runs non-batch, message 2 without data runs batch.
        Handler(Looper.getMainLooper()) {
            when (it.what) {
                1 -> {
                    startRefresh(it.data.getBoolean("batch", false))
                    return@Handler true
                }
                2 -> {
                    startRefreshWithToLastPosition(it.data.getBoolean("batch", true))
                    return@Handler true
                }
                3 -> {
                    editDiyhomeConfig(true)
                    return@Handler true
                }
                else -> return@Handler true
            }
        }
    }
    /**
     * On first access, copies the user's last region and tip flag from the "SwitchLogin"
     * preferences into MMKV, clears those preferences, then computes the initial value. With a
     * null username the keys are built from the text "null", for example "null_lastRegion".
     */
    val isShowDiffRegionLogin: MutableLiveData<Boolean> by lazy {
        fragment.activity?.getSharedPreferences("SwitchLogin", Context.MODE_PRIVATE)
            ?.let { sp ->
                if (sp.all.isNullOrEmpty()) {
                    // Only skips the migration; the result of let is discarded, and the LiveData
                    // value still comes from isShowDiffRegionLogin.
                    return@let false
                }
                val user = UserProxy.a()
                val userName = user?.user?.username
                val lastRegion = sp.getString("${userName}_lastRegion", "")
                val need = sp.getBoolean("${userName}_needShowTip", false)
                logDHome(
                    "regionTip migrate, userName:${userName}, lastRegion:${lastRegion}, needShow:${need}"
                )
                val mmkv = GlobalMMKVManager.getMMKVManager()
                mmkv.putString("${userName}_lastRegion", lastRegion)
                mmkv.putBoolean("${userName}_needShowTip", need)
                // commit writes synchronously, so the preferences are cleared before
                // isShowDiffRegionLogin reads MMKV on the next line.
                sp.edit().clear().commit()
            }
        return@lazy MutableLiveData<Boolean>(isShowDiffRegionLogin())
    }
    /**
     * Separate from the refresh handler so exposure callbacks can be cleared without dropping
     * pending refresh messages.
     */
    private val exposureHandler by lazy { Handler(Looper.getMainLooper()) }

    private val diyHomeMeshStatusHandler by lazy {
        DiyHomeMeshStatusHandler()
    }

    init {
        serviceOf<AbsHomeCommonLogicService>()?.let {
            it.registerBlock(HomeAdvRefreshBlock(homeList, fragment))
            it.registerBlock(
                CommonIntBlock(
                    fragment,
                    "home_diyhome_view_refresh", null
                )
            )
            // Home data arrival stops the loading state, forwards the result, updates the home
            // name, may schedule a DIY config edit and starts mesh status handling on some
            // devices.
            it.n2("home_data", fragment) {
                // Falls back to 0 when the family service is missing, which DiyHomeConfig then
                // receives as the family id.
                val familyId = serviceOf<AbsFamilyService>()?.getCurrentHomeId() ?: 0L
                logHome(
                    "HomeViewModel => home data:${if (it.success) "success" else "failure:${it.errMsg}"},isCurrentHomeOwner:${DiyHomeConfig.isCurrentHomeOwner()},isFollowDefaultDiyHomeConfig:${DiyHomeConfig.isFollowDefaultDiyHomeConfig(familyId)}"
                )
                refreshing.value = false
                _deviceListViewModel.postValue(it)
                HomeModel.changeName(serviceOf<AbsFamilyService>()!!.getCurrentFamilyName())
                // Only an owner whose cloud card list is loaded and who does not follow the
                // default DIY config triggers the edit. Message 3 is removed first, so several
                // callbacks within one second leave one pending edit.
                if (HomeModel.isLoadCloudCardList() && DiyHomeConfig.isCurrentHomeOwner() && !DiyHomeConfig.isFollowDefaultDiyHomeConfig(
                        familyId
                    )
                ) {
                    handler.removeMessages(3)
                    logHome("HomeViewModel =>  to editDiyhomeConfig")
                    handler.sendEmptyMessageDelayed(3, 1000)
                }
                getHomeDeviceList()?.values?.run {
                    try {
                        if (isNotEmpty()) {
                            logHome("HomeViewModel => start diyHomeMeshStatusHandler for device size:${this.size}")
                            // Caps the batch at 16 devices: with 40 entries the first 16 in map
                            // iteration order are passed, with 5 all 5 are. toMutableList copies
                            // the values first.
                            this.toMutableList().subList(0, min(16, this.size)).run {
                                diyHomeMeshStatusHandler.f(this)
                            }
                        }
                    } catch (e: Exception) {
                        // An exception from the mesh handler is only logged, so the rest of the
                        // home data handling is unaffected.
                        logHome("HomeViewModel => diyHomeMeshStatusHandler error:${e.message}")
                    }
                }
            }
            it.n2("home_family_name_changed", fragment) {
                HomeModel.changeName(it)
            }
            it.n2(
                "home_adv_refresh",
                fragment
            ) {
                logHome("HomeViewModel => receive HomeAdvEvents.HOME_ADV_REFRESH")
                // Clearing first means a burst of refresh events sets exposureFirstLoad only once,
                // 1500 ms after the last event.
                exposureHandler.removeCallbacksAndMessages(null)
                exposureHandler.postDelayed({
                    exposureFirstLoad.value = true
                }, 1500)
            }
        }
        // Each of the three callbacks checks the current card list before scheduling a refresh.
        fragment.lifecycle.a(SceneObserver(::sceneChanged, ::roomSceneAdded, ::roomSceneSortChanged))
        fragment.lifecycleScope.launch {
            // Without a space service or flow the coroutine ends at once. Otherwise it lives in
            // the fragment's lifecycleScope and stops with it.
            val flow = spaceService?.q2() ?: return@launch
            flow.o(500).f{ _, e ->
                logHome("registerSpaceMqttListener error :${e} ")
            }.a {
                val familyId = serviceOf<AbsFamilyService>()?.getCurrentHomeId() ?: 0L
                // With no current home, space messages are ignored.
                if (familyId == 0L) {
                    return@a
                }
                val familyRole = serviceOf<AbsFamilyService>()?.getMemberRole(familyId)
                // Refreshes only for messages about the current home and when the member role is
                // 1; any other role is ignored.
                if (it.familyId == familyId && familyRole == 1) {
                    logHome("receive space mqtt message. startRefresh homeId:${familyId} ")
                    startRefresh(false)
                }
            }
        }
        fragment.lifecycle.a(object : SimpleLifecycleWrapper() {
            override fun onCreate(owner: LifecycleOwner) {
                // The device-service listener is registered on create and removed on destroy, and
                // pending exposure callbacks are dropped at the same time.
                serviceOf<AbsDeviceService>()?.registerServiceListener(deviceGroupObserver)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                serviceOf<AbsDeviceService>()?.unregisterServiceListener(deviceGroupObserver)
                exposureHandler.removeCallbacksAndMessages(null)
            }

            override fun onPause(owner: LifecycleOwner) {
                deviceGroupObserver.setVisible(false)
            }

            override fun onResume(owner: LifecycleOwner) {
                deviceGroupObserver.setVisible(true)
                // If a card of type 7 and style 4 is present, a non-batch refresh is queued with
                // zero delay, so it runs after the current main-thread work.
                homeList.list.firstOrNull { it.cardType == 7 && it.cardStyle == 4 }
                    ?.also {
                        refreshHomeCardListDelayTime(0)
                    }
            }
        })
        fragment.lifecycle.a(FamilyDataStateObserver(fragment))
    }

    /**
     * Debounces with a 1200 ms delay: three scene changes 500 ms apart give one refresh 1200 ms
     * after the last. The message has no data, so it runs non-batch.
     */
    private fun refreshHomeCardList() {
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 1200)
    }

    /**
     * Cancels any pending message 1, so the latest call sets both delay and batch. For example, a
     * 200 ms batch request followed 50 ms later by refreshHomeCardList gives one non-batch refresh
     * 1250 ms after the first call.
     */
    private fun refreshHomeCardListDelayTime(time: Long, batch: Boolean = false) {
        logHome("Home refreshHomeCardListDelayTime $time ")
        val message = Message.obtain()
        message.what = 1
        Bundle().let {
            it.putBoolean("batch", batch)
            message.data = it
        }
        handler.removeMessages(1)
        handler.sendMessageDelayed(message, time)
    }

    private fun roomSceneAdded(sceneId: String) {
        // Any scene-room card, type 6, triggers a refresh when a room scene is added, whatever the
        // scene id.
        if (homeList.list.any { it.cardType == 6 }) {
            logHome("scene $sceneId changed")
            refreshHomeCardList()
        }
    }

    private fun roomSceneSortChanged(roomId: Long) {
        // Refreshes only when a type 6 card's content id equals the room id as a string.
        if (homeList.list.any {
                it.cardType == 6 &&
                        it.cardContentId == roomId.toString()
            }) {
            logHome("roomSceneSortChanged $roomId changed")
            refreshHomeCardList()
        }
    }

    private fun sceneChanged(sceneId: String) {
        // Refreshes if any card references the scene directly or any type 6 card exists.
        if (homeList.list.any { it.cardContentId == sceneId } ||
                homeList.list.any { it.cardType == 6 }
        ) {
            logHome("scene $sceneId changed")
            refreshHomeCardList()
        }
    }

    /**
     * Only failure is overridden here: it logs and clears the loading state. Success is handled
     * through the list, not this callback.
     */
    private fun startRefresh(batch: Boolean) {
        HomeModel.getCardList(batch, UICallbackWrapper2(object :
            SimpleCallbackImpl<ArrayList<HomeCardData>>() {
            override fun onFailure(code: String?, msg: String?) {
                logHome("HomeViewModel => get card list:${code},${msg}")
                refreshing.value = false
            }
        }))
    }

    /**
     * On success, hands homeList a change callback. Its first onInserted passes null back to that
     * member before scrolling to the inserted position, so the scroll happens once.
     */
    private fun startRefreshWithToLastPosition(batch: Boolean) {
        HomeModel.getCardList(batch, UICallbackWrapper2(object :
            SimpleCallbackImpl<ArrayList<HomeCardData>>() {
            override fun onFailure(code: String?, msg: String?) {
                logHome("startRefreshWithToLastPosition => onFailure:${code},${msg}")
                refreshing.value = false
            }

            override fun onSuccess(data: ArrayList<HomeCardData>) {
                logHome("startRefreshWithToLastPosition =>onSuccess : ")
                homeList.c(object : OnListChangeCallback2 {
                    override fun onListStartUpdate() {}

                    override fun onInserted(position: Int, count: Int) {
                        homeList.c(null)
                        logHome("startRefreshWithToLastPosition add card onInserted $position")
                        getFragment().smoothScrollToPosition(position)
                    }

                    override fun onListChanged(count: Int) {}
                })
            }
        }))
    }

    /**
     * On success, sets showDefaultDialogTip inside an i block. Failures are silently dropped.
     */
    override fun editDiyhomeConfig(isFollowDefault: Boolean) {
        logHome("home  editDiyhomeConfig")
        HomeModel.editDiyHomeConfig(isFollowDefault, object : SimpleCallbackImpl<ArrayList<HomeCardData>>() {
            override fun onSuccess(data: ArrayList<HomeCardData>) {
                i {
                    showDefaultDialogTip.value = true
                }
            }

            override fun onFailure(code: String?, msg: String?) {
            }

        })
    }

    // 长按首页编辑家庭
    override fun editHome(index: Int, distance: Int) {
        // Opens the editor only when the network is up, passing the pressed card's index and
        // distance; otherwise only a toast is shown.
        if (NetworkUtil.networkAvailable(getFragment().requireContext())) {
            getFragment().startActivity(
                Intent(getFragment().requireContext(), HomeAdvEditActivity::class.java).also {
                    it.putExtra("index", index)
                    it.putExtra("distance", distance)
                }
            )
            ActivityUtils.overridePendingTransition(getFragment().requireActivity(), 3)
        } else
            ThingToast.showToast(
                getFragment().requireContext(),
                getFragment().getString(R.string.network_disconnect_tip)
            )
    }

    override fun entryAllDevicePage() {
        val builder: UrlBuilder =
            UrlRouter.makeBuilder(getFragment().context, "wholehouse_devicelist")
        UrlRouter.execute(builder)
    }

    override fun entryAllRoomPage() {
        val builder: UrlBuilder =
            UrlRouter.makeBuilder(getFragment().context, "wholehouse_roomlist")
        UrlRouter.execute(builder)
    }

    /**
     * Returns null if the data service or its UI container is missing.
     */
    fun getHomeDeviceList(): MutableMap<String, HomeItemUIBean>? {
        return dataApi?.getUIDataContainer()?.map
    }

    fun isShowTouristTip(): Boolean {
        // Shows the tip unless the pack config value is "1"; a missing key reads as "0", so the
        // tip shows.
        return "1" != PackConfig.getString("support_anonymous_v2","0")
    }

    override fun manageScene(id: String) {
        val builder: UrlBuilder =
            UrlBuilder(getFragment().context, "editSmartScene")
        builder.putString("sceneId", id)
        UrlRouter.execute(builder)
    }

    override fun onClicked(data: HomeCardData) {
        // A card that has a content id but no loaded data cannot be routed. The user is asked to
        // reload instead, and confirming calls refresh. Both buttons return true, and the early
        // return skips the routing below.
        if (data.cardContentId != null && data.data == null) {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                getFragment().requireContext(),
                f(R.string.home_adv_card_data_incomplete_tips),
                "",
                f(R.string.home_adv_card_data_incomplete_refresh),
                "",
                object : BooleanConfirmAndCancelListener {

                    override fun onConfirm(value: Any?): Boolean {
                        refresh()
                        return true
                    }

                    override fun onCancel(value: Any?): Boolean {
                        return true
                    }

                }
            )
            return
        }
        // Routes by card type; types not listed here do nothing on tap.
        when (data.cardType) {

            1 -> {
                (serviceOf<AbsHomeAdvCardService>()?.getDataSource(1, data.viewStyle) as IWeatherDataSource?)?.route(getFragment().requireContext())
            }

            2 -> {
                entryAllDevicePage()
            }

            3 -> {
                entryAllRoomPage()
            }

            4 -> {
                serviceOf<SceneHomeService>()?.onSceneItemClick(getFragment().requireActivity(), data.cardContentId, "home")
            }

            5 -> {
                // A mini program card without cardInfo is ignored.
                val cardInfo = data.cardInfo ?: return
                (serviceOf<AbsHomeAdvCardService>()?.getDataSource(5, data.viewStyle) as IMINIProgramDataSource?)?.route(getFragment().requireActivity(), cardInfo)
            }

            9 -> {
                val familyService = d<AbsFamilyService>()
                val isAdmin = familyService?.getRoleManager()?.isAdmin() ?: false
                // A non-admin in a home that follows the default DIY config only gets the owner
                // permission check, with an empty callback. Others open the dashboard when the
                // current home id is positive.
                if(DiyHomeConfig.isCurrentHomeFollowDefaultDiyConfig() && !isAdmin){
                    d<AbsFamilyService>()?.getRoleManager()?.checkOwnerPermission(getFragment().requireContext()) {}
                }else {
                val homeId = serviceOf<AbsFamilyService>()?.getCurrentHomeId() ?: 0L
                if (homeId > 0) {
                    UrlRouter.execute(
                        UrlRouter.makeBuilder(
                            getFragment().context, "wholehouse_dp_dashboard", Bundle().apply {
                                putLong("homeId", homeId)
                                putLong("cardId", data.cardId)
                            }
                        )
                    )
                }
                }
            }
            13 ->{
                // The stored no-disturb switch picks the page: true opens the no-disturb screen,
                // false opens push settings.
                val isOpen = ThingSecurityUserSharePreferenceUtil.getBoolean("nodisturb_switch_main_alarm")
                if(isOpen){
                    UrlRouter.execute(UrlRouter.makeBuilder(getFragment().context,
                        "message_nodisturb"))
                }else{
                    UrlRouter.execute(UrlRouter.makeBuilder(getFragment().context, "push_setting"))
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Registers on the event bus before the base class runs, so the onEventMainThread methods
        // receive events for the whole created lifecycle.
        ThingSdk.getEventBus().register(this)
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        ThingSdk.getEventBus().unregister(this)
        super.onDestroy(owner)
    }

    override fun onDeviceAdded(devId: String?) {
        _deviceListViewModel.postValue(devId)
    }

    /**
     * Refreshes only when a card references the removed id. The refresh is debounced like scene
     * changes.
     */
    fun onDeviceOrGroupRemoved(id: String) {
        if (homeList.list.any { it.cardContentId == id}) {
            logHome("device or group $id removed, try deactivate card")
            refreshHomeCardList()
        }
    }

    override fun onDeviceRemoved(devId: String?) {
        _deviceListViewModel.postValue(devId)
    }

    fun onEventMainThread(event: HomeRefreshEvent) {
        // A supplied list is handed straight to homeList without a network load; otherwise a full
        // refresh runs.
        if (event.list != null) {
            homeList.d(event.list!!)
        } else {
            refresh()
        }
    }

    override fun onGroupAdded(groupId: Long) {
        _deviceListViewModel.postValue(groupId)
    }

    override fun onGroupRemoved(groupId: Long) {
        _deviceListViewModel.postValue(groupId)
    }

    override fun onLongPressed(
        view: View,
        viewController: ViewController,
        data: HomeCardData
    ) {
        // Vibrates first, even when the press then does nothing, for example for GHA devices or
        // cards of type 7 or 8 without data.
        vibrate(view.context)
        when (data.cardType) {
            7,
            8 -> {
                data.data?.apply {
                    // Device cards register a new long-press block in place of the previous one,
                    // then notify the device list controller. Other data on these card types falls
                    // back to the edit screen.
                    if (this is HomeDeviceCardUIBean) {
                        if (this.homeItemUIBean?.isGHADev() == true) {
                            return
                        }
                        serviceOf<AbsHomeCommonLogicService>()?.let { service ->
                            lastLongPressBlock?.apply { service.unregisterBlock(blockName, this) }
                            val block = DeviceLongPressBlock(getFragment(), this@HomeAdvViewModel, viewController, data)
                            service.registerBlock(block)
                            lastLongPressBlock = block
                        }
                        this.homeItemUIBean?.let {
                            controller.onItemLongPressed(it)
                        }
                    } else {
                        viewController.getSupportedOptions(data)?.apply {
                            (this[0].data as Location?).let {
                                // A null Location passes -1 for both index and distance.
                                editHome(it?.index ?: -1, it?.distance ?: -1)
                            }
                        }
                    }
                }
            }
            else -> {
                viewController.getSupportedOptions(data)?.apply {
                    (this[0].data as Location?).let {
                        editHome(it?.index ?: -1, it?.distance ?: -1)
                    }
                }
            }
        }

    }

    override fun onMeshAdded(meshId: String?) {
        _deviceListViewModel.postValue(meshId)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Posts the owner itself, so observers get a change on every resume.
        _deviceListViewModel.postValue(owner)
    }

    fun onShareOrGroupDeviceChanged() {
        // Shared or group device changes trigger a batch refresh after 200 ms, replacing any
        // pending refresh message.
        refreshHomeCardListDelayTime(200, true)
    }

    override fun provideAddCardSuccessCallback(): SimpleCallback<ArrayList<HomeCardData>> {
        return object : SimpleCallbackImpl<ArrayList<HomeCardData>>() {
            override fun onSuccess(data: ArrayList<HomeCardData>) {
                // Same one-shot scroll as in startRefreshWithToLastPosition, run inside an i block
                // after a card is added.
                i {
                    homeList.c(object : OnListChangeCallback2 {
                        override fun onListStartUpdate() {

                        }

                        override fun onInserted(position: Int, count: Int) {
                            homeList.c(null)
                            logHome("add card onInserted")
                            getFragment().smoothScrollToPosition(position)
                        }

                        override fun onListChanged(count: Int) {

                        }

                    })
                }
            }
        }
    }

    override fun refresh() {
        L.i("HomeAdvViewModel", "refresh")
        // Drops any debounced refresh and loads at once in batch mode, but only if a current home
        // exists. With home id 0 the pending refresh is still cancelled. The !! throws if the
        // family service is missing.
        handler.removeMessages(1)
        if (serviceOf<AbsFamilyService>()!!.getCurrentHomeId() != 0L) {
            startRefresh(true)
        }
    }

    override fun refreshCache() {
        serviceOf<AbsDeviceListService>()?.notifyDataChanged()
    }

    /**
     * Returns false for a logged-out user without touching MMKV. Otherwise it shows the tip if the
     * stored flag is set or a non-empty last region differs from the current one. It then stores
     * the current region and the result. Example: stored "R1", current "R2", flag false gives
     * true, and "R2" and true are saved. Because the flag feeds its own next value, once true this
     * method keeps returning true.
     */
    fun isShowDiffRegionLogin(): Boolean {
        val isLogin = UserProxy.a()?.isLogin ?: false
        if (!isLogin) {
            return false
        }
        val mmkv = GlobalMMKVManager.getMMKVManager()

        val regionCode = UserProxy.a()?.user?.domain?.regionCode
        val userName = UserProxy.a()?.user?.username
        val lastRegion = mmkv.getString("${userName}_lastRegion", "")
        val needShow = mmkv.getBoolean("${userName}_needShowTip", false)
        logDHome("regionTip migrate, isShowDiffRegionLogin, userName:${userName} lastRegion:${lastRegion}, userRegion:${regionCode}, needShow:${needShow}")
        // An empty stored region, as on a user's first check, never triggers the tip by itself.
        val showCurLogin = if (needShow || (!lastRegion.isNullOrEmpty() && regionCode != lastRegion))
            true
        else
            false
        mmkv.putString("${userName}_lastRegion", regionCode)
        mmkv.putBoolean("${userName}_needShowTip", showCurLogin)
        return showCurLogin
    }

    fun onEventMainThread(event: TemperatureUpdateModel) {
        refresh()
    }

    fun onEventMainThread(event: SceneAddedEvent) {
        // Sent without delay and without removing pending messages. It passes batch false
        // explicitly, so the refresh that scrolls to the new card runs non-batch.
        Message.obtain().let {
            it.what = 2
            Bundle().let { data ->
                data.putBoolean("batch", false)
                it.data = data
            }
            handler.sendMessage(it)
        }
    }

    fun onEventMainThread(event: UIUpdateEventModel) {
        logHome("room info changed, load batch")
        // The log is written for every event, but the batch load runs only when the event code
        // equals 10002.
        if (event.a() == 10002) HomeModel.loadBatch()
    }

    fun onEventMainThread(event: EventDismissGroupManually) {
        deviceGroupObserver.addPendingGroup(event.a())
    }

    fun onEventMainThread(eventModel: NetWorkStatusEventModel) {
        // Updates the LiveData and HomeModel on every change, and refreshes only when the network
        // comes back.
        networkAvailable.value = eventModel.isAvailable
        HomeModel.networkChanged(eventModel.isAvailable)
        if (eventModel.isAvailable) {
            refresh()
        }
    }

    fun onEventMainThread(event: DeviceAddedEvent) {
        // The empty message has no data, so message 2 reads its default and runs a batch refresh.
        handler.sendEmptyMessage(2)
    }

    fun onEventMainThread(event: HomeRecyclerViewScrollEvent) {
        getFragment().scrollByPositionPoint(event.dx,event.dy)
    }

    fun onEventMainThread(event: HomeOnlyCardRefreshEvent) {
        logHome("Home HomeOnlyCardRefreshEvent  ")
        // Uses the delay from the event and a non-batch refresh, replacing any pending refresh
        // message.
        refreshHomeCardListDelayTime(event.delayTime)
    }
}
