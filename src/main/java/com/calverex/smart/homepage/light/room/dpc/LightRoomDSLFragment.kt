/*
 * Hosts a room page for lights: it embeds a ThingDPCFragment built from the "light_room_dsl.json"
 * component layout, builds the toolbar (family name, refresh control and, on TV, an avatar), and
 * shows the current room name and weather. onCreate registers services, homepage blocks, the tab
 * and device-list listeners and event-bus observers. onViewCreated attaches the DPC child and runs
 * initViews, which selects the current room and starts the first load. Family shifts, room
 * selection, device changes, scene edits and the toolbar refresh all end in loadRoomData, which
 * drops calls closer than 1000 ms apart and sends the rest through a 1500 ms debouncer. A window
 * monitor reports size profiles: TRIPLE layout mode changes the toolbar, margins, tabs, weather
 * and empty-page handling, and any mode change rebuilds the DPC child. onDestroy undoes the
 * registrations and cancels the loading timeout.
 */
package com.calverex.smart.homepage.light.room.dpc

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.ContextManager
import com.calverex.smart.activator.device.discover.presenter.ThingDeviceDiscoverManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean
import com.calverex.smart.common_card_api.weather.bean.WeatherState
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.device.list.api.DeviceListInstanceCount
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IDeviceDataApplyListener
import com.calverex.smart.device.list.api.ui.ListenersHolder
import com.calverex.smart.dpcore.ThingContainer
import com.calverex.smart.dpcore.ThingDPCFragment
import com.calverex.smart.dpcore.backendng.ComponentManager
import com.calverex.smart.dpcore.backendng.utils.ComponentType
import com.calverex.smart.familylist.api.AbsFamilyListService
import com.calverex.smart.home.adv.api.IRefresher
import com.calverex.smart.home.adv.api.service.AbsRoomLightModuleService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.home.ui.light.databinding.FragmentLightRoomsDpcBinding
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.AbsHomeDataService
import com.calverex.smart.homepage.api.AbsHomeLogicService
import com.calverex.smart.homepage.api.VisibleContainer
import com.calverex.smart.homepage.common.block.common.HomeActivatorBlock
import com.calverex.smart.homepage.common.block.common.HomeDataBlock2
import com.calverex.smart.homepage.common.block.common.ScanBlock2
import com.calverex.smart.homepage.common.block.inner.SceneRecommendationHandler
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.homepage.light.profile.LightTvProfileActivity
import com.calverex.smart.homepage.light.profile.TvAvatarImageHelper
import com.calverex.smart.homepage.light.room.LightOemRoomModuleServiceImpl
import com.calverex.smart.homepage.light.room.dpc.bean.LightRoomDeviceDataBean
import com.calverex.smart.homepage.light.room.dpc.block.ILightDeviceRefreshModel
import com.calverex.smart.homepage.light.room.dpc.block.LightDeviceRefreshBlock
import com.calverex.smart.homepage.light.room.dpc.dialog.LightRoomListDialog
import com.calverex.smart.homepage.light.room.dpc.event.LightRoomEvent
import com.calverex.smart.homepage.light.room.dpc.manager.LightDeviceListManager
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetActionManager
import com.calverex.smart.homepage.light.room.dpc.manager.LightRoomDataManager
import com.calverex.smart.homepage.light.room.dpc.manager.LightTabDataManager
import com.calverex.smart.homepage.light.room.dpc.model.LightRoomViewModel
import com.calverex.smart.homepage.light.room.dpc.observer.LightExecutionObserver
import com.calverex.smart.homepage.light.room.dpc.toolbar.LightSimpleToolbarDataSource
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeLayoutMode
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowProfile
import com.calverex.smart.homepage.light.room.dpc.util.LightWeatherUtils
import com.calverex.smart.homepage.light.room.tab.IRoomTabChangeListener
import com.calverex.smart.homepage.light.room.tab.LightRoomTabListenerManager
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.room.LightSceneUIDataManager
import com.calverex.smart.light.scene.ui.event.LightSceneEvent
import com.calverex.smart.light.scene.ui.manager.LightDpcManager
import com.calverex.smart.light.scene.ui.manager.LightFamilyManager
import com.calverex.smart.light.scene.ui.manager.LightRoomManager
import com.calverex.smart.light.scene.ui.utils.DebounceUtil
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.stencil.base.fragment.BaseFragment
import com.calverex.stencil.utils.ViewUtil
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fragment passes itself as listener holder, device-refresh model, refresher, tab listener and
 * device-list listener, so services, blocks and managers call back into these overrides instead of
 * holding separate objects.
 */
class LightRoomDSLFragment : BaseFragment(), ListenersHolder, IRoomTabChangeListener,
    ILightDeviceRefreshModel,
    VisibleContainer,
    IRefresher,
    LightDeviceListManager.LightDeviceListListener {

    companion object {
        /**
         * A single fragment is shared by every caller of getInstance. It is created with an empty
         * argument Bundle on the first call and reused afterwards until it is destroyed.
         */
        private var instance: LightRoomDSLFragment? = null

        @JvmStatic
        fun getInstance(): LightRoomDSLFragment {
            if (instance == null) {
                instance = LightRoomDSLFragment()
                val bundle = Bundle()
                instance?.arguments = bundle
            }
            // The non-null cast cannot fail here, because the branch above assigns the field
            // whenever it was null.
            return instance as LightRoomDSLFragment
        }
    }

    private lateinit var binding: FragmentLightRoomsDpcBinding
    private var dpcFragment: ThingDPCFragment? = null
    /**
     * A single debouncer with a 1500 ms window is shared by loadRoomData and onTabShown, so room
     * fetches and tab-shown room selections go through the same instance.
     */
    private val debounceUtil = DebounceUtil<Unit>(1500.milliseconds)

    /**
     * 上一次已实际进入加载流程的时间戳（毫秒）。
     * 距上次请求不足 [roomRequestIntervalMs] 时直接丢弃本次，避免频繁刷新。
     */
    private var lastRoomRequestTime = 0L
    /** 防抖间隔：距上次请求不足该时长即丢弃本次加载请求。 */
    private val roomRequestIntervalMs = 1000L

    /**
     * Created in onCreate and set to null in onDestroy, so every use goes through a null-safe
     * call.
     */
    private var loadingDialog: Dialog? = null

    /**
     * 加载超时兜底：loading 最多显示 [loadingTimeoutMs] 后强制消失，
     * 不再无限转圈。
     */
    private val loadingTimeoutMs = 15_000L
    /**
     * Bound to the main looper so the timeout task dismisses the dialog on the UI thread,
     * whichever thread armed it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as one Runnable instance so removeCallbacks can find and cancel the pending timeout
     * before a new one is posted.
     */
    private val loadingTimeoutTask = Runnable { onLoadingTimeout() }

    /**
     * Built lazily with this fragment as its argument, so the view model is first created when
     * initViews or the family observer touches it.
     */
    private val roomViewModels by lazy { LightRoomViewModel(this) }
    /**
     * Each service is looked up lazily on first use and may be null if it is not registered, so
     * every call site uses safe calls.
     */
    private val familyService by lazy { serviceOf(AbsFamilyService::class) }
    private val homeThemeService by lazy { serviceOf(AbsHomeThemeService::class) }
    private val roomModuleService by lazy { serviceOf(AbsRoomLightModuleService::class) }

    /**
     * Set false by onTabHidden and true by onTabShown; together with roomNameVisible it decides
     * whether onResume refreshes scenes and the room.
     */
    private var isActive = true
    /**
     * Becomes true the first time the current room LiveData delivers a non-null room and is not
     * reset to false anywhere in this class, so later resumes and tab shows keep refreshing.
     */
    private var roomNameVisible = false

    /**
     * Starts from the profile made in onCreateView and is replaced by each window monitor
     * callback; a null profile means any check for LightHomeLayoutMode.TRIPLE is false.
     */
    private var windowProfile: LightHomeWindowProfile? = null
    /**
     * Cached so refreshWeather can render the last weather again when the layout leaves TRIPLE
     * mode without waiting for new data.
     */
    private var weatherData: WeatherDataBean? = null

    /** 当前窗口的 decorView，用于监听窗口尺寸变化 */
    private var decorView: View? = null
    /**
     * These three are set by initViews on phones or by buildTvToolbar on TV, and cleared in
     * onDestroy; updateHomeNameText and relayoutToolbarView do nothing while they are null.
     */
    private var toolbarHomeView: View? = null
    private var familyNameView: TextView? = null
    private var familyPadPopup: TvFamilyPadPopup? = null

    /**
     * The same listener is attached to the binding root and to the window's decor view, and fires
     * refresh only when width or height changed. Example: bounds 0..1080 to 0..1920 changes the
     * width and refreshes; a shift from 0..1080 to 10..1090 keeps the width at 1080 and does
     * nothing.
     */
    private val layoutChangeListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                windowMonitor?.refresh()
            }
        }

    /** 是否刚跳转过场景管理页，返回时需要重新拉取房间数据 */
    private val navigatedToSceneManagement = AtomicBoolean(false)
    /**
     * Created once per fragment by startMonitoringWindow and stopped and cleared in onDestroy.
     */
    private var windowMonitor: LightHomeWindowMonitor? = null
    /**
     * The container on the toolbar's right side; shouldRemoveToolbarChild compares by identity
     * against it so cleanToolbar never removes it.
     */
    private var refreshLayout: LinearLayout? = null

    /**
     * Registered with the family service in initViews and unregistered in onDestroy.
     */
    private val familyChangeObserver = object : OnFamilyChangeObserver {
        // The current home id and a room of that home (its first, unless it holds the selected one)
        // are set before anything reloads, so the reloads below use the new family.
        override fun onFamilyShift(familyId: Long, familyName: String?) {
            LightFamilyManager.homeId = familyId
            roomViewModels.selectRoom(LightRoomManager.currentRoomId)
            // The page is reloaded with the loading dialog only when the new home's homeStatus in
            // the service's home list equals 2; a home missing from the list gives null and skips
            // this branch.
            val service = familyService
            if (service != null) {
                val homeStatus = service.getHomeList()?.firstOrNull { it.homeId == familyId }?.homeStatus
                if (homeStatus != null && homeStatus == 2) {
                    showLoading()
                    dpcFragment?.reload()
                }
            }
            // On TV the room data and DPC page are always reloaded, so a TV home whose status is 2
            // calls dpcFragment.reload twice.
            if (isTvMode()) {
                ProgressUtils.hideProgress()
                lifecycleScope.launch(Dispatchers.IO) {
                    LightSceneUIDataManager.refreshSceneData()
                }
                loadRoomData(true)
                dpcFragment?.reload()
            }
            // Runs in both modes; the name falls back to the current home or live data when
            // familyName is blank.
            updateHomeNameText(familyName)
            relayoutToolbarView()
        }
    }

    /**
     * Created and moved to ON_CREATE by createLifecycleAndScan.
     */
    private var lifecycleRegistry: LifecycleRegistry? = null
    /**
     * Resolved once at construction by class name through MicroContext; it is a separate lookup
     * from the serviceOf call in onCreate.
     */
    private val commonLogicService: AbsHomeCommonLogicService? =
        MicroContext.findServiceByName(AbsHomeCommonLogicService::class.java.name)

    /**
     * 存储加载房间数据的状态
     */
    private var loadingRoomData = false

    /**
     * The three observers are kept as fields because observeForever is not tied to a lifecycle,
     * and onDestroy must pass the same instances to removeObserver.
     */
    private val sceneChangeObserver = Observer<String> {
        openSceneManagement(it)
    }
    private val roomErrorNotify = Observer<String> {
        onNetworkError(it)
    }
    private val roomChangeNotify = Observer<Long> {
        onRoomSwitched(it)
    }

    /**
     * Follows Fragment.isVisible; the auto-scan handler uses it to skip scans while this page is
     * hidden.
     */
    override val isContainerVisible: Boolean get() = this.isVisible
    override val fragmentPageName: String
        get() = "LightRoomDSLFragment"

    /**
     * The loading dialog and its timeout are set up first, so a spinner shown by any later step is
     * always dismissed within 15 s.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = ProgressUtils.createLoadingDialog(context)
        // onCreate 即开始计时：超过 loadingTimeoutMs 后强制 dismiss，防止 loading 无限显示
        armLoadingTimeout()
        // Hands the activity to ContextManager before the device list and blocks are set up.
        attachContextManager()
        // Sets a flag on the shared LightDpcManager object for as long as this page is alive;
        // nothing in this class resets it.
        LightDpcManager.dpcEnabled = true
        L.i("LightDevices", "LightRoomDSLFragment providerCreated")
        // 初始化设备列表 SDK
        val deviceListService = serviceOf(AbsDeviceListService::class)
        // DeviceListInstanceCount is incremented twice, once as the argument here and once on the
        // next statement, and onDestroy decrements it twice, so the counter returns to its
        // starting value.
        deviceListService?.initDeviceList(
            requireContext(),
            this,
            this,
            DeviceListInstanceCount.increment()
        )
        DeviceListInstanceCount.increment()

        // 把当前 Activity 交给设备列表控制器
        try {
            // Any exception is printed and swallowed, so a missing controller does not stop the
            // rest of onCreate.
            val deviceListService = serviceOf(AbsDeviceListService::class)
            val deviceListController = deviceListService?.getDeviceListConfig()?.deviceListController
            deviceListController?.addActivity(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Both module callbacks run in one try block, so if onCustomMenuCreated throws,
        // onContainerCreated is skipped.
        try {
            roomModuleService?.onCustomMenuCreated(this)
            roomModuleService?.onContainerCreated(this, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 监听 Tab 切换
        LightRoomTabListenerManager.register(this)

        // The refresh block receives this fragment as its model, so it calls back into
        // notifyDevicesChanged and the other interface methods here.
        val homeCommonLogicService = serviceOf(AbsHomeCommonLogicService::class)
        // 注册设备刷新模块
        homeCommonLogicService?.registerBlock(LightDeviceRefreshBlock(this, this))
        homeCommonLogicService?.registerBlock(SceneRecommendationHandler(requireActivity(), this, this))
        homeCommonLogicService?.registerBlock(HomeActivatorBlock(requireActivity()))
        homeCommonLogicService?.registerBlock(ScanBlock2(this, resources))
        homeCommonLogicService?.registerBlock(HomeDataBlock2(requireActivity(), homeCommonLogicService))
        // The home data service starts observing and is bound to this fragment's lifecycle.
        serviceOf(AbsHomeDataService::class)?.run { startObserving(); bindLifecycle(this@LightRoomDSLFragment) }
        // 获取当前 Family 信息
        registerFamilyCurrentGetter()

        // 监听设备列表变化
        LightDeviceListManager.addListener(this)

        // Must run after the blocks are registered, because the auto-scan event handler reads
        // isContainerVisible and the activity.
        createLifecycleAndScan()

        // 打开场景管理页面的事件
        ThingLiveBus.of(LightSceneEvent::class.java).openSceneManagement()
            .observeForever(sceneChangeObserver)
        // 网络错误事件
        ThingLiveBus.of(LightRoomEvent::class.java).networkError()
            .observeForever(roomErrorNotify)
    }

    /**
     * A failed initial profile is only logged, leaving windowProfile null, which the rest of the
     * class treats as a non-TRIPLE layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLightRoomsDpcBinding.inflate(inflater, container, false)
        try {
            windowProfile = LightHomeWindowMonitor.createInitialProfile(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
            L.e("LightDevices", "LightRoomDSLFragment onCreateView exception: ${e.message}")
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forces a new DPC child only when none exists yet; if the view is rebuilt while
        // dpcFragment is still set, attachDpcFragment(false) returns at once.
        attachDpcFragment(dpcFragment == null)
        // initViews needs the DPC child to be attached already, because its updateLayoutForProfile
        // and the later loads look inside the fragment container.
        initViews(view)
        binding.root.addOnLayoutChangeListener(layoutChangeListener)

        // The decor view is remembered so onDestroy can remove the same listener from the same
        // view.
        decorView = activity?.window?.decorView?.also {
            it.addOnLayoutChangeListener(layoutChangeListener)
        }
    }

    /**
     * Runs on every resume: status bar color and one posted window check always, TV toolbar fixes
     * in TV mode, and data refreshes only while the tab is active and a room has been shown.
     */
    override fun onResume() {
        super.onResume()

        initStatusBar()
        // 主动触发一次窗口尺寸判定
        binding.root.post { windowMonitor?.refresh() }

        // Puts the family name view back into the toolbar and refreshes its text, in case focus or
        // layout changes moved it while paused.
        if (isTvMode()) {
            updateHomeNameText()
            relayoutToolbarView()
        }
        // Scenes are refreshed on the IO dispatcher; the room is then either fully reloaded, after
        // a visit to scene management, or only reselected.
        if (isActive && roomNameVisible) {
            lifecycleScope.launch(Dispatchers.IO) {
                LightSceneUIDataManager.refreshSceneData()
            }
            // 从场景管理页返回时重新拉取房间数据
            if (navigatedToSceneManagement.get()) {
                L.i("LightPresetScene", "GO SceneManagementActivity getRoomData")
                loadRoomData(false)
                // The flag is cleared after the reload request, so only the first resume after
                // openSceneManagement does a full reload.
                navigatedToSceneManagement.set(false)
            } else {
                val roomId = LightRoomManager.currentRoomId
                // A room id of 0 or less means no room is chosen yet, so selection is skipped.
                if (roomId > 0L) roomViewModels.selectRoom(roomId)
            }
        }
    }

    /**
     * Tears down in reverse of setup: listeners, monitor, counters, managers, the DPC child and
     * dialog, the family observer, toolbar views and event-bus observers.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The cache is cleared only if it still holds this fragment, so destroying another
        // instance leaves the cached one in place.
        if (instance === this) instance = null

        L.i("LightDevices", "LightRoomDSLFragment onDestroy")

        binding.root.removeOnLayoutChangeListener(layoutChangeListener)
        decorView?.removeOnLayoutChangeListener(layoutChangeListener)
        decorView = null

        windowMonitor?.stopMonitoring()
        windowMonitor = null

        // Two decrements match the two increments made in onCreate.
        DeviceListInstanceCount.decrement()
        DeviceListInstanceCount.decrement()
        LightRoomDataManager.clear2()
        // 注销设备列表监听
        LightDeviceListManager.removeListener(this)
        // 释放 Tab 监听
        LightRoomTabListenerManager.unregister(this)

        roomViewModels.destroy()
        // dpcFragment.onDestroy is called directly before the reference is dropped.
        dpcFragment?.onDestroy()
        // dismissLoading also removes the pending timeout task, so it cannot run after the dialog
        // reference is set to null below.
        dismissLoading()
        loadingDialog = null

        (roomModuleService as? LightOemRoomModuleServiceImpl)?.onDestroy(this)
        // 注销 Family 切换监听
        familyService?.unregisterFamilyChangeObserver(familyChangeObserver)

        toolbarHomeView = null
        familyNameView = null
        familyPadPopup?.dismissPanel()
        familyPadPopup = null
        dpcFragment = null

        ThingLiveBus.of(LightSceneEvent::class.java).openSceneManagement()
            .removeObserver(sceneChangeObserver)
        ThingLiveBus.of(LightRoomEvent::class.java).networkError()
            .removeObserver(roomErrorNotify)
        // Removes the roomSelected observer that initViews added with observeForever.
        ThingLiveBus.of(LightRoomEvent::class.java).roomSelected()
            .removeObserver(roomChangeNotify)
    }

    /**
     * The async callback sends the current family id and name to requestCurrentFamilyInfo.
     */
    private fun registerFamilyCurrentGetter() {
        familyService?.getCurrentFamilyAsync { id, name ->
            requestCurrentFamilyInfo(id, name)
        }
    }

    /**
     * Called from onResume and onTabShown so the status bar color is set again whenever this page
     * comes back into view.
     */
    private fun initStatusBar() {
        val color = ContextCompat.getColor(
            requireContext(),
            com.calverex.smart.theme.R.color.status_bar_color
        )
        homeThemeService?.initSystemBarColor("status_bar_thing_home_adv", color)
    }

    /**
     * The scan starts only if this container is visible and still attached to an activity when the
     * start_auto_scan event arrives; otherwise the event is ignored.
     */
    private fun createLifecycleAndScan() {
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry!!.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

        commonLogicService?.observeEventForever("start_auto_scan") { _: Boolean ->
            if (isContainerVisible && activity != null) {
                ThingDeviceDiscoverManager.getInstance().startScan(activity)
            }
        }
    }

    /**
     * 通过反射把当前 Activity 交给 ContextManager
     */
    private fun attachContextManager() {
        // Reads the static INSTANCE field that backs a Kotlin object and invokes attachActivity on
        // it. Exceptions and Errors are caught and logged separately, so any failure here leaves
        // the rest of onCreate running.
        try {
            // 通过反射获取 ContextManager.INSTANCE
            val contextManagerClass = ContextManager::class.java
            val instanceField = contextManagerClass.getDeclaredField("INSTANCE")
            val instance = instanceField.get(null)

            // 获取 ContextManager 的 attachActivity 方法
            val attachActivityMethod = contextManagerClass.getDeclaredMethod(
                "attachActivity",
                FragmentActivity::class.java
            )

            // 调用 ContextManager.attachActivity(activity)
            attachActivityMethod.invoke(instance, requireActivity())
        } catch (e: Exception) {
            L.e("LightDevices", "ContextManager.attachActivity exception: ${e.message}")
        } catch (e: Error) {
            L.e("LightDevices", "ContextManager.attachActivity error: ${e.message}")
        }
    }

    /**
     * 初始化创建视图
     */
    private fun initViews(rootView: View) {
        binding.root.background = null
        roomViewModels.init()
        // Starting the monitor here lets onWindowProfileChanged replace the profile from
        // onCreateView before updateLayoutForProfile runs below.
        startMonitoringWindow()
        val homeService = serviceOf(AbsHomeLogicService::class)
        homeService?.attachRefresher(this)
        if (isTvMode()) {
            buildTvToolbar()
        } else {
            // The phone toolbar is inflated only when the toolbar has no children yet, so an
            // already built toolbar is not built twice.
            if (binding.toolbarTopView.childCount == 0) {
                val toolbarHome = layoutInflater.inflate(
                    com.calverex.smart.light.scene.home.R.layout.toolbar_home,
                    binding.toolbarTopView,
                    false
                )
                val source = LightSimpleToolbarDataSource(requireContext(), toolbarHome, "homepage_add")
                source.bindToolbar(this, requireContext(), rootView)
                val nameView =
                    toolbarHome.findViewById<TextView>(com.calverex.smart.light.scene.home.R.id.family_name_text)
                toolbarHomeView = toolbarHome
                familyNameView = nameView
                // Each home-name change is posted to the name view and read back from the data
                // source's current value when the message runs.
                source.homeName().observe(viewLifecycleOwner) {
                    nameView.post { bindToolbarText(nameView, source) }
                }
                updateHomeNameText()
            }
        }
        // The refresh control is added before cleanToolbar runs, so the exemption by identity in
        // shouldRemoveToolbarChild already applies to it.
        attachRefreshButton()
        cleanToolbar()
        updateRefreshVisibility()
        ViewUtil.setOnClickListener(binding.roomNameView) {
            openRoomList(it)
        }
        // A null room is only logged; the room name view keeps its previous text and visibility.
        roomViewModels.currentRoom.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.roomNameView.text = it.name
                // 确认获取到房间才显示
                binding.roomNameView.visibility = View.VISIBLE
                roomNameVisible = true
                L.i("LightDevices", "currentRoom:${it.name}")
            } else {
                L.e("LightDevices", "viewModel currentRoom is null")
            }
        }
        // 监听 Family 切换
        familyService?.registerFamilyChangeObserver(familyChangeObserver)
        // The observer is bound to the view lifecycle and calls onSceneAdded and onSceneChanged,
        // each of which reloads the room without cache.
        viewLifecycleOwner.lifecycle.addObserver(LightExecutionObserver(::onSceneAdded, ::onSceneChanged))
        roomViewModels.weatherDataBean.observe(viewLifecycleOwner) {
            if (it != null) {
                weatherData = it
                renderWeather(it)
            }
        }
        // Room selections from the event bus go to onRoomSwitched, which acts only in TRIPLE mode.
        ThingLiveBus.of(LightRoomEvent::class.java).roomSelected()
            .observeForever(roomChangeNotify)
        // 选中当前家庭的房间（默认第一个）并加载其数据
        roomViewModels.selectRoom(LightRoomManager.currentRoomId)
        loadRoomData(false)

        updateLayoutForProfile()
    }

    /**
     * TV 设备：构造 Toolbar
     */
    private fun buildTvToolbar() {
        if (!this::binding.isInitialized || view == null) return
        val toolbar = binding.toolbarTopView
        toolbar.tag = "tv_home_no_add"
        toolbar.visibility = View.VISIBLE
        // A non-positive dimension leaves the toolbar's current minimum height unchanged.
        val minHeight = dimenToPx(com.calverex.smart.base.R.dimen.tv_toolbar_min_height)
        if (minHeight > 0) {
            toolbar.minimumHeight = minHeight
        }
        val existing = toolbar.findViewById<View>(com.calverex.smart.light.scene.home.R.id.toolbar_home_container)
        val toolbarHome: View
        val nameView: TextView
        if (existing != null) {
            toolbarHome = existing
            nameView = existing.findViewById(com.calverex.smart.light.scene.home.R.id.family_name_text)
            if (existing.visibility != View.VISIBLE) {
                existing.visibility = View.VISIBLE
            }
        } else {
            toolbarHome = layoutInflater.inflate(
                com.calverex.smart.light.scene.home.R.layout.toolbar_home,
                toolbar,
                false
            )
            nameView = toolbarHome.findViewById(com.calverex.smart.light.scene.home.R.id.family_name_text)
            // With attachToRoot false the inflated view has no parent, so this branch adds it to
            // the toolbar.
            if (toolbarHome.parent !== toolbar) {
                (toolbarHome.parent as? ViewGroup)?.removeView(toolbarHome)
                val params = toolbarHome.layoutParams as? Toolbar.LayoutParams
                    ?: Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT)
                params.width = Toolbar.LayoutParams.WRAP_CONTENT
                params.height = Toolbar.LayoutParams.MATCH_PARENT
                params.gravity = Gravity.CENTER_VERTICAL or Gravity.START
                params.marginStart = dimenToPx(com.calverex.smart.theme.R.dimen.toolbar_horizontal_margin)
                params.marginEnd = dimenToPx(com.calverex.smart.theme.R.dimen.toolbar_home_margin_end)
                toolbarHome.layoutParams = params
                toolbar.addView(toolbarHome, 0)
            }
        }
        bindFamilyFocusStyle(toolbarHome, nameView)
        toolbarHomeView = toolbarHome
        familyNameView = nameView
        // A null name keeps the text currently shown instead of clearing it.
        serviceOf(AbsHomeDataService::class)?.homeDataApi()?.familyNameLiveData()
            ?.observe(viewLifecycleOwner) { name ->
                nameView.post { nameView.text = name ?: nameView.text }
            }
        updateHomeNameText()
        bindClickAction(toolbarHome) { showFamilyPopup(toolbarHome) }
    }

    /**
     * 在顶栏右侧添加刷新按钮（TV 上还有头像）
     */
    private fun attachRefreshButton() {
        val toolbar: ViewGroup = binding.toolbarTopView
        refreshLayout?.let { existing ->
            if (existing.parent === toolbar) return
            (existing.parent as? ViewGroup)?.removeView(existing)
            refreshLayout = null
        }
        val context = requireContext()
        val tvMode = isTvMode()
        // TV draws the icons in white to match the focus handling below; phones use the theme's
        // toolbar icon color.
        val iconColor = if (tvMode) {
            Color.WHITE
        } else {
            ContextCompat.getColor(context, com.calverex.smart.theme.R.color.toolbar_icon_color)
        }
        val layout = LinearLayout(context)
        layout.id = View.generateViewId()
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        val padding = dimenToPx(com.calverex.smart.theme.R.dimen.toolbar_item_padding)
        layout.setPadding(padding, 0, padding, 0)
        val layoutParams = Toolbar.LayoutParams(
            Toolbar.LayoutParams.WRAP_CONTENT,
            Toolbar.LayoutParams.MATCH_PARENT,
            Gravity.CENTER_VERTICAL or Gravity.END
        )
        layoutParams.marginEnd = dimenToPx(com.calverex.smart.theme.R.dimen.toolbar_horizontal_margin)
        layout.layoutParams = layoutParams
        if (tvMode) {
            val refreshButton = AppCompatImageView(context)
            refreshButton.setImageResource(R.drawable.light_homepage_refresh)
            refreshButton.scaleType = ImageView.ScaleType.CENTER
            refreshButton.setColorFilter(iconColor)
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.cornerRadius =
                dimenToPx(com.calverex.smart.base.R.dimen.tv_button_corner_radius).toFloat()
            background.setColor(Color.parseColor("#34373D"))
            refreshButton.background = background
            refreshButton.contentDescription = getString(R.string.light_room_toolbar_refresh)
            // bindClickAction also makes the button focusable and maps the remote's center and
            // enter keys to a click.
            bindClickAction(refreshButton) { refreshRoomPage() }
            bindTvFocusColor(refreshButton)
            layout.addView(
                refreshButton,
                LinearLayout.LayoutParams(
                    dimenToPx(com.calverex.smart.base.R.dimen.tv_refresh_button_size),
                    dimenToPx(com.calverex.smart.base.R.dimen.tv_refresh_button_size)
                )
            )
            val avatarView = createToolbarAvatar(context)
            val avatarParams = LinearLayout.LayoutParams(
                dimenToPx(com.calverex.smart.base.R.dimen.tv_avatar_size),
                dimenToPx(com.calverex.smart.base.R.dimen.tv_avatar_size)
            )
            avatarParams.marginStart = dimenToPx(com.calverex.smart.theme.R.dimen.avatar_margin_start)
            layout.addView(avatarView, avatarParams)
        } else {
            val refreshIcon = AppCompatImageView(context)
            refreshIcon.setImageResource(R.drawable.light_homepage_refresh)
            refreshIcon.adjustViewBounds = true
            refreshIcon.setColorFilter(iconColor)
            layout.addView(
                refreshIcon,
                LinearLayout.LayoutParams(
                    dimenToPx(com.calverex.smart.base.R.dimen.refresh_icon_size),
                    dimenToPx(com.calverex.smart.base.R.dimen.refresh_icon_size)
                )
            )
            val refreshText: TextView = AppCompatTextView(context)
            refreshText.text = getString(R.string.light_room_toolbar_refresh)
            refreshText.setTextColor(iconColor)
            refreshText.textSize = 14.0f
            val textParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textParams.marginStart = dimenToPx(com.calverex.smart.theme.R.dimen.toolbar_item_padding)
            layout.addView(refreshText, textParams)
            // On phones the whole container is clickable, so tapping either the icon or the label
            // refreshes.
            ViewUtil.setOnClickListener(layout) { refreshRoomPage() }
        }
        refreshLayout = layout
        toolbar.addView(layout)
    }

    /**
     * TV 顶栏头像，点击进入个人页
     */
    private fun createToolbarAvatar(context: Context): AppCompatImageView {
        val avatar = AppCompatImageView(context)
        avatar.tag = "tv_toolbar_avatar"
        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(Color.parseColor("#34373D"))
        avatar.background = drawable
        bindClickAction(avatar) {
            startActivity(Intent(requireContext(), LightTvProfileActivity::class.java))
        }
        bindTvFocusStyle(avatar)
        // Binding with null first shows the signed-in user's picture until the head-picture
        // LiveData delivers a URL.
        bindAvatar(avatar, null)
        serviceOf(AbsHomeDataService::class)?.homeDataApi()?.headPicLiveData()
            ?.observe(viewLifecycleOwner) { url ->
                bindAvatar(avatar, url)
            }
        return avatar
    }

    /**
     * 头像地址为空时使用当前用户的头像
     */
    private fun bindAvatar(avatarView: ImageView, avatarUrl: String?) {
        val url = avatarUrl?.takeIf { it.isNotBlank() }
            ?: ThingHomeSdk.getUserInstance().user?.headPic?.takeIf { it.isNotBlank() }
        TvAvatarImageHelper.loadAvatar(avatarView, url)
    }

    /**
     * 打开加载
     */
    private fun showLoading() {
        loadingDialog?.show()
        // 重新计时：每次 show 都重置超时倒计时，保证超时从"最新一次加载起"算
        armLoadingTimeout()
    }

    /**
     * 取消超时兜底任务后关闭加载
     */
    private fun dismissLoading() {
        mainHandler.removeCallbacks(loadingTimeoutTask)
        loadingDialog?.dismiss()
    }

    /**
     * 布置加载超时
     */
    private fun armLoadingTimeout() {
        mainHandler.removeCallbacks(loadingTimeoutTask)
        mainHandler.postDelayed(loadingTimeoutTask, loadingTimeoutMs)
    }

    /**
     * 加载超时处理：仍在显示则强制 dismiss
     */
    private fun onLoadingTimeout() {
        if (loadingDialog?.isShowing == true) {
            L.w("LightDevices", "loading timeout(${loadingTimeoutMs}ms), force dismiss")
            dismissLoading()
        }
    }

    /**
     * 开启房间列表
     */
    private fun openRoomList(view: View) {
        LightRoomListDialog.show(activity, parentFragmentManager, true) {}
    }

    /**
     * 通知刷新
     */
    override fun notifyDevicesChanged() {
        L.i("LightDevices", "=========>>>>> notifyDevicesChanged")
        loadRoomData(true)
    }

    override fun refresh(needThrottle: Boolean) {
    }

    /**
     * 停用
     */
    override fun onTabHidden() {
        isActive = false
    }

    /**
     * Tab 重新显示
     */
    override fun onTabShown() {
        isActive = true
        initStatusBar()
        if (roomNameVisible) {
            val roomId = LightRoomManager.currentRoomId
            if (roomId > 0L) {
                debounceUtil.debounce {
                    roomViewModels.selectRoom(roomId)
                }
            }
        }
    }

    /**
     * An empty room turns on the full-page empty state, which only has an effect in TRIPLE mode.
     * Cached data leaves the dialog up, because fresher data is still expected; non-cached data
     * dismisses it.
     */
    override fun onDeviceDataApplied(dataBean: LightRoomDeviceDataBean) {
        setFullPageLoading(isRoomEmpty(dataBean))
        if (!dataBean.useCache) {
            L.i("LightDevices", "=====>hideLoadingViewFullPage<=====")
            dismissLoading()
        }
    }

    override fun setDataApplyListener(listener: IDeviceDataApplyListener) {
    }

    /**
     * 请求当前Family信息
     */
    private fun requestCurrentFamilyInfo(
        familyId: Long,
        familyName: String?
    ) {
        L.i("LightDevices", "requestCurrentFamilyInfo id: $familyId, name: $familyName")
        LightSceneUIDataManager.refreshSceneData()
        updateHomeNameText(familyName)
        relayoutToolbarView()
    }

    /**
     * Shows the content instead of the empty page and dismisses the dialog, so a failed request
     * does not leave a spinner or a blank page behind.
     */
    private fun onNetworkError(evt: String?) {
        L.e("LightDevices", "network error =====>hideLoadingViewFullPage<=====")
        setFullPageLoading(false)
        dismissLoading()
    }

    /**
     * Ignores null, zero and negative ids, and acts only in TRIPLE mode. Example: id 12 in a
     * non-TRIPLE layout is dropped; id 12 in TRIPLE resets preset actions, reselects, reloads
     * without cache and refreshes scenes.
     */
    private fun onRoomSwitched(evt: Long?) {
        if (evt != null && evt > 0L) {
            if (windowProfile?.layoutMode != LightHomeLayoutMode.TRIPLE) return
            showLoading()
            LightPresetActionManager.reset()
            roomViewModels.selectRoom(evt)
            loadRoomData(false)
            dpcFragment?.reload()
            lifecycleScope.launch(Dispatchers.IO) {
                LightSceneUIDataManager.refreshSceneData()
            }
        }
    }

    /**
     * On TV the pad popup is reused while it belongs to the same activity and is recreated after
     * an activity change; elsewhere the family list service shows its own popup, and if it is not
     * registered only a log is written.
     */
    private fun showFamilyPopup(anchor: View) {
        val hostActivity = activity ?: return
        if (isTvMode()) {
            val popup = familyPadPopup?.takeIf { it.activity === hostActivity } ?: TvFamilyPadPopup(
                hostActivity
            ).also { familyPadPopup = it }
            popup.showPanel(anchor)
        } else {
            val service: AbsFamilyListService? =
                MicroContext.findServiceByName(AbsFamilyListService::class.java.name)
            if (service == null) {
                L.e("LightDevices", "showFamilyListPopup: AbsFamilyListService not registered")
                return
            }
            service.show(hostActivity, anchor)
        }
    }

    private fun openWeatherSetting(view: View) = LightWeatherUtils.openFamilyLocationSetting(requireContext())

    private fun openWeatherDetail(view: View) {
        LightWeatherUtils.openWeatherDetails(context)
    }

    /**
     * A full manual refresh: spinner on, content shown, preset actions reset, room reloaded
     * without cache, DPC page reloaded and scenes refreshed on IO.
     */
    private fun refreshRoomPage() {
        L.i("LightDevices", "toolbar refresh whole page")
        showLoading()
        setFullPageLoading(false)
        LightPresetActionManager.reset()
        loadRoomData(false)
        dpcFragment?.reload()
        lifecycleScope.launch(Dispatchers.IO) {
            LightSceneUIDataManager.refreshSceneData()
        }
    }

    /**
     * 拉取当前房间数据，过于频繁的请求直接丢弃
     */
    private fun loadRoomData(useCache: Boolean) {
        setFullPageLoading(false)
        if (LightRoomManager.currentRoomId <= 0L) {
            L.e("LightDevices", "getRoomData currentRoomId is 0, return")
            try {
                dpcFragment?.reload()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        val now = System.currentTimeMillis()
        val lastTime = lastRoomRequestTime
        if (now - lastTime < roomRequestIntervalMs) {
            L.w("LightDevices", "getRoomData request too frequent, skip. interval: ${now - lastTime}ms")
            return
        }
        // Only accepted calls record the time, so the 1000 ms window always counts from the last
        // request that was let through.
        lastRoomRequestTime = now
        loadingRoomData = true
        debounceUtil.debounce {
            L.i("LightDevices", "getRoomData useCache=$useCache, roomId:${LightRoomManager.currentRoomId}")
            try {
                LightTabDataManager.fetchDeviceTabList()
                LightRoomDataManager.fetchRoomDataSource(LightRoomManager.currentRoomId, useCache)
                // lifecycleScope runs on the main dispatcher, so the flag is cleared on the UI
                // thread after both fetch calls return.
                lifecycleScope.launch {
                    loadingRoomData = false
                }
            } catch (e: Exception) {
                L.e("LightDevices", "getRoomData fetchDataSource exception: ${e.message}")
                loadingRoomData = false
            }
        }
    }

    private fun onSceneAdded(sceneId: String) {
        L.i("LightDevices", "RoomDevicesViewModel => scene $sceneId added, refresh room")
        loadRoomData(false)
    }

    private fun onSceneChanged(sceneId: String) {
        L.i("LightDevices", "RoomDevicesViewModel => scene $sceneId changed, refresh room")
        loadRoomData(false)
    }

    /**
     * The flag is set before starting the activity, so the next onResume reloads the room instead
     * of only reselecting it.
     */
    private fun openSceneManagement(sceneId: String?) {
        L.i("LightPresetScene", "GO SceneManagementActivity")
        navigatedToSceneManagement.set(true)
        val data = Intent()
        // The target is named by class name string, so this fails at startActivity and not at
        // compile time if that activity is absent.
        data.setClassName(requireActivity(), "com.calverex.smart.rooms.devices.SceneManagementActivity")
        data.putExtra("roomId", LightRoomManager.currentRoomId)// 房间id
        data.putExtra("data", LightRoomDataManager.getCurrentRoomScenes())// 当前房间信息
        // sceneId may be null, which puts a null string extra.
        data.putExtra("defaultCheckRuleId", sceneId)
        startActivity(data) // 启动场景模块管理界面
    }

    /**
     * 加载Dpc片段
     * @param forceRecreate true 时即使已有实例也重新创建
     */
    private fun attachDpcFragment(forceRecreate: Boolean) {
        if (!isAdded) return
        if (!forceRecreate && dpcFragment != null) return

        try {
            val jsonContent = ComponentManager.loadComponentJson(
                requireActivity(),
                "light_room_dsl.json",
                ComponentType.UI_COMPONENT
            )
            ThingContainer.register(
                "listLight",
                LightHomeViewPageContainer::class.java
            )

            val fragment = ThingDPCFragment.newInstance("light_room_dsl.json", jsonContent)
            // dpcFragment is assigned before the transaction, so if commitNow throws, the field
            // still points to the new, uncommitted fragment.
            dpcFragment = fragment
            L.i("LightDevices", "attachDpcFragment forceRecreate=$forceRecreate mode=${windowProfile?.layoutMode}")

            childFragmentManager.beginTransaction()
                .replace(R.id.fl_home_fragment, fragment)
                .commitNow()
        } catch (exception: Exception) {
            exception.printStackTrace()
            L.e("LightDevices", "attachDpcFragment exception: ${exception.message}")
        }
    }

    /**
     * 模式变更时重建Dpc
     */
    private fun onWindowProfileChanged(profile: LightHomeWindowProfile) {
        val mode = windowProfile?.layoutMode
        windowProfile = profile
        updateLayoutForProfile()
        L.i(
            "LightDevices",
            "window profile changed boundsPx=${profile.widthPx}x${profile.heightPx}" +
                ", boundsDp=${profile.widthDp}x${profile.heightDp}" +
                ", maxObservedWidthDp=${profile.maxObservedWidthDp}, mode=${profile.layoutMode}" +
                ", reason=${profile.layoutReason}, foldCapableObserved=${profile.foldCapableObserved}" +
                ", hasFold=${profile.hasFoldFeature}, hasHinge=${profile.hasHinge}" +
                ", splitByHinge=${profile.shouldSplitByHinge}, verticalSeparators=${profile.verticalSeparators}" +
                ", horizontalSeparators=${profile.horizontalSeparators}, features=${profile.featureSummary}"
        )

        if (mode != null && mode != profile.layoutMode) {
            // Rebuilding is posted to the container, so it runs after the current layout pass
            // instead of inside the monitor callback.
            binding.flHomeFragment.post {
                L.i("LightDevices", "window mode changed from $mode to ${profile.layoutMode}, recreate dpc fragment")
                attachDpcFragment(true)
            }
        }
    }

    /**
     * 按窗口模式刷新顶栏、边距、Tab 与天气
     */
    private fun updateLayoutForProfile() {
        if (!this::binding.isInitialized || view == null) return
        val isTriple = windowProfile?.layoutMode == LightHomeLayoutMode.TRIPLE
        binding.toolbarTopView.visibility = View.VISIBLE
        cleanToolbar()
        updateRefreshVisibility()
        updateContainerMargins(isTriple)
        binding.tabsContainer.visibility = if (isTriple) View.GONE else View.VISIBLE
        if (!isTriple) {
            binding.roomNameView.visibility = if (!roomNameVisible) View.GONE else View.VISIBLE
            refreshWeather()
        }
    }

    /**
     * 三栏模式下只显示空页面或内容其中之一
     */
    private fun setFullPageLoading(show: Boolean) {
        if (windowProfile?.layoutMode != LightHomeLayoutMode.TRIPLE) return
        binding.flHomeFragment.post {
            val content = binding.flHomeFragment.findViewById<View>(R.id.center_right_content)
            val emptyContainer = binding.flHomeFragment.findViewById<View>(R.id.tv_whole_empty_container)
                ?: return@post
            if (show) {
                content?.visibility = View.GONE
                emptyContainer.visibility = View.VISIBLE
            } else {
                content?.visibility = View.VISIBLE
                emptyContainer.visibility = View.GONE
            }
        }
    }

    /**
     * A room counts as empty only if the bean has no devices and no scenes and the scene data
     * manager has no scenes for its id either; a missing scene entry counts as empty.
     */
    private fun isRoomEmpty(dataBean: LightRoomDeviceDataBean): Boolean {
        if (!dataBean.deviceList.isNullOrEmpty()) return false
        if (!dataBean.sceneList.isNullOrEmpty()) return false
        val sceneRoom = LightSceneDataManager.getInstance().getRoomSceneBean(dataBean.roomId.toString())
        return sceneRoom?.sceneList.isNullOrEmpty()
    }

    /**
     * TRIPLE mode hides the weather entirely. Without a location it shows the setting hint, which
     * opens the location setting; otherwise it shows icon and text and opens weather details.
     * runCatching keeps a bad icon resource from throwing.
     */
    private fun renderWeather(dataBean: WeatherDataBean) {
        weatherData = dataBean
        if (windowProfile?.layoutMode == LightHomeLayoutMode.TRIPLE) {
            binding.weatherLayout.visibility = View.GONE
            return
        }
        binding.weatherLayout.visibility = View.VISIBLE
        if (dataBean.state == WeatherState.NO_LOCATION) {
            binding.weatherIcon.visibility = View.GONE
            binding.weatherView.visibility = View.GONE
            binding.weatherSetting.visibility = View.VISIBLE
            ViewUtil.setOnClickListener(binding.weatherLayout) { openWeatherSetting(it) }
        } else {
            binding.weatherIcon.visibility = View.VISIBLE
            binding.weatherView.visibility = View.VISIBLE
            binding.weatherSetting.visibility = View.GONE
            ViewUtil.setOnClickListener(binding.weatherLayout) { openWeatherDetail(it) }
            binding.weatherView.text = LightWeatherUtils.buildTempHumidityText(dataBean.weatherData?.airData)
            val iconRes = LightWeatherUtils.getWeatherIconResId(
                requireContext(),
                dataBean.weatherData?.weatherData?.mark
            )
            runCatching {
                binding.weatherIcon.setImageResource(iconRes)
            }
        }
    }

    /**
     * With no cached weather yet the layout stays hidden until the LiveData delivers data.
     */
    private fun refreshWeather() {
        if (windowProfile?.layoutMode == LightHomeLayoutMode.TRIPLE) {
            binding.weatherLayout.visibility = View.GONE
            return
        }
        val weather = weatherData
        if (weather != null) {
            renderWeather(weather)
        } else {
            binding.weatherLayout.visibility = View.GONE
        }
    }

    /**
     * The refresh control shows on TV or in TRIPLE mode and is hidden on other phone layouts.
     */
    private fun updateRefreshVisibility() {
        val tvMode = isTvMode()
        refreshLayout?.visibility =
            if (tvMode || windowProfile?.layoutMode == LightHomeLayoutMode.TRIPLE) View.VISIBLE else View.GONE
    }

    /**
     * The content top margin is set only for TV in TRIPLE mode and is 0 otherwise; layout params
     * are reassigned only when the value changes, which avoids needless relayouts.
     */
    private fun updateContainerMargins(isTriple: Boolean) {
        if (!this::binding.isInitialized || view == null) return
        val topMargin = if (isTvMode() && isTriple) {
            dimenToPx(com.calverex.smart.base.R.dimen.tv_content_top_margin)
        } else {
            0
        }
        val params = binding.flHomeFragment.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null && params.topMargin != topMargin) {
            params.topMargin = topMargin
            binding.flHomeFragment.layoutParams = params
        }
        // The larger toolbar bottom padding is applied for TV in TRIPLE mode; nothing here
        // restores it when that mode is left.
        if (isTvMode() && isTriple) {
            val paddingBottom = dimenToPx(com.calverex.smart.base.R.dimen.tv_toolbar_padding_bottom)
            val toolbar: View = binding.toolbarTopView
            if (toolbar.paddingBottom != paddingBottom) {
                toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop, toolbar.paddingRight, paddingBottom)
            }
        }
    }

    /**
     * 重新把家庭名称视图放回顶栏
     */
    private fun relayoutToolbarView() {
        if (!isTvMode()) return
        if (!this::binding.isInitialized || view == null) return
        val toolbar = binding.toolbarTopView
        val toolbarHome = this.toolbarHomeView ?: return
        toolbar.post {
            moveViewToToolbar(toolbar, toolbarHome)
        }
    }

    /**
     * 移动查看工具栏
     */
    private fun moveViewToToolbar(toolbar: Toolbar, toolbarHome: View) {
        if (!this::binding.isInitialized || view == null) return
        val focusedBefore = toolbar.rootView.findFocus()
        if (toolbar.visibility != View.VISIBLE) {
            toolbar.visibility = View.VISIBLE
        }
        if (toolbarHome.parent !== toolbar) {
            (toolbarHome.parent as? ViewGroup)?.removeView(toolbarHome)
            val params = toolbarHome.layoutParams as? Toolbar.LayoutParams
                ?: Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT)
            params.width = Toolbar.LayoutParams.WRAP_CONTENT
            params.height = Toolbar.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER_VERTICAL or Gravity.START
            toolbarHome.layoutParams = params
            toolbar.addView(toolbarHome, 0)
        }
        if (toolbarHome.visibility != View.VISIBLE) {
            toolbarHome.visibility = View.VISIBLE
        }
        restoreToolbarFocus(toolbar.rootView, focusedBefore)
    }

    /**
     * Restores the earlier focus only when it was still shown and focusable, focus has since
     * landed inside the header, and the earlier view was outside it; the check is posted so it
     * sees focus after the move.
     */
    private fun restoreToolbarFocus(rootView: View, focusedBefore: View?) {
        if (focusedBefore == null || !focusedBefore.isShown || !focusedBefore.isFocusable) return
        rootView.post {
            val focusedNow = rootView.findFocus()
            val shouldRestore = focusedNow !== focusedBefore &&
                    isWithinHeaderView(focusedNow) &&
                    !isWithinHeaderView(focusedBefore)
            if (shouldRestore) {
                focusedBefore.requestFocus()
            }
        }
    }

    /**
     * 判断 view 是否位于顶栏家庭视图内，沿父链查找
     */
    private fun isWithinHeaderView(view: View?): Boolean {
        var current = view
        while (current != null) {
            if (current.id == com.calverex.smart.light.scene.home.R.id.toolbar_home_container) return true
            current = current.parent as? View
        }
        return false
    }

    private fun bindToolbarText(target: TextView, source: LightSimpleToolbarDataSource) {
        target.text = source.homeName().value
    }

    /**
     * Recurses through view groups and tints only ImageViews; other leaf views are left unchanged.
     */
    private fun View.tintViewTree(color: Int) {
        when (this) {
            is ImageView -> setColorFilter(color)
            is ViewGroup ->
                for (i in 0 until childCount) {
                    getChildAt(i).tintViewTree(color)
                }
        }
    }

    /**
     * Compound drawables are mutated before tinting so the tint does not spread to other views
     * sharing the same drawable state; both relative and absolute arrays are tinted, then any
     * images in the container.
     */
    private fun View.applyFamilyNameColor(textView: TextView, color: Int) {
        textView.setTextColor(color)
        textView.compoundDrawablesRelative
            .forEach { drawable ->
                drawable?.mutate()?.let { DrawableCompat.setTint(it, color) }
            }
        textView.compoundDrawables
            .forEach { drawable ->
                drawable?.mutate()?.let { DrawableCompat.setTint(it, color) }
            }
        tintViewTree(color)
    }

    /**
     * TV only: the family view starts white and switches to the theme focus color while it has
     * focus.
     */
    private fun bindFamilyFocusStyle(selectView: View, familyNameView: TextView) {
        if (!isTvMode()) return
        val focusColor = ContextCompat.getColor(
            requireContext(),
            com.calverex.smart.theme.R.color.focus_color
        )
        selectView.applyFamilyNameColor(familyNameView, Color.WHITE)
        selectView.isFocusable = true
        selectView.isFocusableInTouchMode = true
        selectView.setOnFocusChangeListener { _, hasFocus ->
            selectView.applyFamilyNameColor(familyNameView, if (hasFocus) focusColor else Color.WHITE)
        }
    }

    /**
     * TV 上移除顶栏右侧多余的菜单和图标
     */
    private fun cleanToolbar() {
        if (!isTvMode()) return
        if (!this::binding.isInitialized || view == null) return
        binding.toolbarTopView.post { removeExtraToolbarViews() }
    }

    /**
     * Children are copied first because removing a view while indexing the toolbar would shift the
     * remaining indices.
     */
    private fun removeExtraToolbarViews() {
        if (!this::binding.isInitialized || view == null) return
        val appBar = binding.toolbarTopView

        val toolbarChildren = ArrayList<View>(appBar.childCount)
        for (index in 0 until appBar.childCount) {
            toolbarChildren.add(appBar.getChildAt(index))
        }
        toolbarChildren.forEach { child ->
            if (shouldRemoveToolbarChild(child, appBar)) {
                appBar.removeView(child)
            }
        }
    }

    /**
     * Keeps the refresh container and the family home view; removes the avatar only if it sits
     * directly in the toolbar, any action menu or ImageView, and direct children with END or RIGHT
     * gravity. Example: a child with END or CENTER_VERTICAL gravity is removed, while
     * refreshLayout, which also uses END, is kept by the first rule.
     */
    private fun shouldRemoveToolbarChild(child: View, appBar: Toolbar): Boolean {
        return when {
            child === refreshLayout -> false
            child.id == com.calverex.smart.light.scene.home.R.id.toolbar_home_container -> false
            child.tag == "tv_toolbar_avatar" -> child.parent === appBar
            child is ActionMenuView || child is ImageView -> true
            else -> {
                val params = child.layoutParams as? Toolbar.LayoutParams ?: return false
                val gravity = params.gravity
                child.parent === appBar &&
                        ((gravity and Gravity.END) == Gravity.END || (gravity and Gravity.RIGHT) == Gravity.RIGHT)
            }
        }
    }

    /**
     * Checks only the platform TV UI mode, not the activity class-name test in isTvMode, so a
     * "TvHome" activity without TV UI mode gets no focus style.
     */
    private fun bindTvFocusStyle(view: ImageView) {
        if (!LightHomeWindowMonitor.isTvUiMode(requireContext())) return
        val focusColor = ContextCompat.getColor(
            requireContext(),
            com.calverex.smart.theme.R.color.focus_color
        )
        view.applyFocusStyle(focusColor, view.isFocused)
        view.setOnFocusChangeListener { _, hasFocus ->
            view.applyFocusStyle(focusColor, hasFocus)
        }
    }

    /**
     * Replaces the refresh button's icon filter with white and switches it to the focus color
     * while focused; the background is left as set.
     */
    private fun bindTvFocusColor(view: ImageView) {
        if (!LightHomeWindowMonitor.isTvUiMode(requireContext())) return
        val focusColor = ContextCompat.getColor(
            requireContext(),
            com.calverex.smart.theme.R.color.focus_color
        )
        val defaultColor = Color.WHITE
        view.setColorFilter(defaultColor)
        view.setOnFocusChangeListener { focusedView, hasFocus ->
            (focusedView as? ImageView)?.setColorFilter(if (hasFocus) focusColor else defaultColor)
        }
    }

    /**
     * Focused views get the focus fill, a stroke in the given color and a 1.04 scale; unfocused
     * views get the default fill, a 0-width stroke and a scale of 1.
     */
    private fun ImageView.applyFocusStyle(color: Int, focused: Boolean) {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(
                Color.parseColor(
                    if (focused) "#33FF9E50" else "#34373D"
                )
            )
            setStroke(
                if (focused) dimenToPx(com.calverex.smart.base.R.dimen.focus_stroke_width) else 0,
                color
            )
        }
        scaleX = if (focused) 1.04f else 1.0f
        scaleY = if (focused) 1.04f else 1.0f
    }

    /**
     * Makes the view focusable and clickable for remote navigation and sends both touch clicks and
     * center or enter key releases to the same action.
     */
    private fun bindClickAction(view: View, action: () -> Unit) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.isClickable = true
        ViewUtil.setOnClickListener(view) {
            action.invoke()
        }
        view.setOnKeyListener { keyView, keyCode, event ->
            onEnterKeyMenu(keyView, keyCode, event)
        }
    }

    /**
     * 遥控器确认键抬起时触发点击
     */
    private fun onEnterKeyMenu(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP &&
            (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            view.performClick()
            return true
        }
        return false
    }

    /**
     * Uses the first non-blank of the given text, the current home name and the family-name
     * LiveData value. Example: text null, home name "", live value "Home" shows "Home"; if all are
     * blank the view keeps its text.
     */
    private fun updateHomeNameText(text: String? = null) {
        val view = familyNameView ?: return
        val resolved = text?.takeIf { it.isNotBlank() }
            ?: familyService?.getCurrentHome()?.name?.takeIf { it.isNotBlank() }
            ?: serviceOf(AbsHomeDataService::class)?.homeDataApi()?.familyNameLiveData()?.value?.takeIf { it.isNotBlank() }
        if (resolved.isNullOrBlank()) return
        view.post { view.text = resolved }
    }

    /**
     * Without a context this returns false; otherwise TV UI mode, or a host activity whose class
     * name contains "TvHome", counts as TV.
     */
    private fun isTvMode(): Boolean {
        val context = context ?: return false
        if (LightHomeWindowMonitor.isTvUiMode(context)) return true
        val className = activity?.javaClass?.name.orEmpty()
        return className.contains("TvHome")
    }

    /**
     * The monitor is created once per fragment, but startMonitoring is called on each initViews,
     * each time routing profiles to onWindowProfileChanged.
     */
    private fun startMonitoringWindow() {
        val activity = activity ?: return
        if (windowMonitor == null) {
            windowMonitor = LightHomeWindowMonitor(activity)
        }
        windowMonitor?.startMonitoring { profile ->
            onWindowProfileChanged(profile)
        }
    }
}
