/*
 * Acts as the entry point through which outside code talks to the device list. It keeps lazily
 * created listener managers and forwards scroll, visibility, room and view-change events to them,
 * and it hands style and room queries to the injected DeviceInfoHolder and re-rendering to the
 * injected IUIUpdater. A list creation goes through a lifecycle observer that, on ON_CREATE,
 * initialises DeviceListLogic and the initialize service, then builds a provider-created
 * notification. That notification waits in pendingAction, and configReady decides when it runs: at
 * once if setDeviceConfigBuilder was already called, otherwise on the main looper once that call
 * arrives. Running it sends a provider-created event and, for the first instance only, starts
 * loading device data.
 */
package com.calverex.smart.device.list.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.DeviceListLogic
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.bean.ProviderState
import com.calverex.smart.device.list.api.ext.log
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceInitializeService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.DeviceInfoHolder
import com.calverex.smart.device.list.api.ui.IContainerVisibilityListener
import com.calverex.smart.device.list.api.ui.IDevListViewChangeListener
import com.calverex.smart.device.list.api.ui.IDeviceDataApplyListener
import com.calverex.smart.device.list.api.ui.IRoomListChangeListener
import com.calverex.smart.device.list.api.ui.IUIUpdater
import com.calverex.smart.device.list.api.ui.ListenersHolder
import com.calverex.smart.device.list.manager.DevListViewChangeListenerManager
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * 设备列表服务，是设备列表业务层与外界通信的窗口，外部与设备列表的交互通过该类进行
 */
@ThingService
class DeviceListService: AbsDeviceListService() {

    /**
     * UI更新服务，通过该类可以更新设备列表的UI
     */
    private var uiUpdater: IUIUpdater? = null

    /**
     * 设备信息的Holder类
     */
    private var deviceInfoHolder: DeviceInfoHolder? = null

    /**
     * 设备列表的首页滑动监听器管理
     */
    private val scrollListenerManager by lazy { ScrollListenerManager() }

    /**
     * 设备列表容器可见性监听器管理
     */
    private val containerVisibilityHandler by lazy { ContainerVisibilityHandler() }

    /**
     * 设备列表房间改变监听器管理
     */
    private val roomChangeListenerManager by lazy { RoomChangeListenerManager() }

    /**
     * 数据变化监听器管理
     */
    private val dataApplyListenerManager by lazy { DataApplyListenerManager() }

    /**
     * ListView listener handler
     */
    private val devListViewChangeListenerManager by lazy { DevListViewChangeListenerManager() }

    /**
     * Holds the provider-created notification until config is ready, and is cleared once it has
     * run.
     */
    private var pendingAction: Runnable? = null
    /**
     * Becomes true on the first setDeviceConfigBuilder call and is never set back to false here,
     * so every list created afterwards sends its notification at once.
     */
    private var configReady = false

    override fun setContainerVisible(visible: Boolean) {
        log("DeviceListService => containerVisible:$visible")
        containerVisibilityHandler.dispatchVisibility(visible)
    }

    override fun getLatestConfig(): DeviceListConfig {
        // The !! makes this throw a NullPointerException when no AbsDeviceInitializeService is
        // found, whereas getConfig returns null in that case.
        return serviceOf<AbsDeviceInitializeService>()!!.getListConfig().config
    }

    override fun getConfig(): DeviceListConfig? {
        return serviceOf<AbsDeviceInitializeService>()?.getListConfig()?.config
    }

    override fun getSelectedRoom(): IRoomUIBean? {
        return deviceInfoHolder?.getSelectedRoom()
    }

    override fun canQuickSwitch(): Boolean {
        // Reports false whenever there is no holder yet or the holder has no style manager.
        return deviceInfoHolder?.getStyleManager()?.canSwitchStyle()?:false
    }

    override fun updateRoomList(list: List<IRoomUIBean>) {
        roomChangeListenerManager.notifyRoomListChanged(list)
    }

    override fun onRecyclerViewScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        scrollListenerManager.dispatchScrollStateChanged(recyclerView, newState)
    }

    override fun onRecyclerViewScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollListenerManager.dispatchScrolled(recyclerView, dx, dy)
    }

    override fun onDeviceListCreated(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        holder: ListenersHolder,
        instanceCount: Int
    ) {
        // The androidx lifecycle registry replays missed events to a new observer, so ON_CREATE
        // still arrives when the owner is already created or started; all other events are
        // ignored.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver{
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when(event){
                    Lifecycle.Event.ON_CREATE -> {
                        // Calls the private three-argument overload below, passing the event
                        // source as the lifecycle owner.
                        onDeviceListCreated(context, source, instanceCount)
                    }
                    else -> {}
                }
            }
        })
    }

    override fun registerDevListViewScrollListener(listener: RecyclerView.OnScrollListener) {
        scrollListenerManager.addListener(listener)
    }

    override fun registerContainerVisibilityListener(listener: IContainerVisibilityListener) {
        containerVisibilityHandler.addListener(listener)
    }

    override fun registerDataApplyListener(listener: IDeviceDataApplyListener) {
        dataApplyListenerManager.addListener(listener)
    }

    override fun registerRoomChangeListener(listener: IRoomListChangeListener) {
        roomChangeListenerManager.addListener(listener)
    }

    override fun regDevListViewChangeListener(listener: IDevListViewChangeListener) {
        devListViewChangeListenerManager.addListener(listener);
    }

    override fun unregisterDevListViewScrollListener(listener: RecyclerView.OnScrollListener) {
        scrollListenerManager.removeListener(listener)
    }

    override fun unregisterContainerVisibilityListener(listener: IContainerVisibilityListener) {
        containerVisibilityHandler.removeListener(listener)
    }

    override fun unregisterDataApplyListener(listener: IDeviceDataApplyListener) {
        dataApplyListenerManager.removeListener(listener)
    }

    override fun unregisterRoomChangeListener(listener: IRoomListChangeListener) {
        roomChangeListenerManager.removeListener(listener)
    }

    override fun unRegDevListViewChangeListener(listener: IDevListViewChangeListener) {
        devListViewChangeListenerManager.removeListener(listener);
    }

    override fun reRenderDeviceList() {
        // Does nothing until setUIUpdater has supplied an updater; refresh is always called with
        // false here.
        uiUpdater?.refresh(false)
    }

    override fun switchDeviceStyle() {
        deviceInfoHolder?.getStyleManager()?.switchStyle()
    }

    override fun setDeviceConfigBuilder(config: DeviceListConfig.Builder) {
        log("DeviceListService => setDeviceConfigBuilder pendingAction is null:" + (pendingAction == null))
        // The flag is set before the check, so a list created after this point runs its
        // notification directly instead of waiting.
        configReady = true
        // pendingAction is non-null only while the provider-created notification waits for config.
        if(pendingAction != null){
            // Posting moves the run to the main thread. The block reads pendingAction again when
            // it executes, so if a list creation has run and cleared it in the meantime, the ?.
            // call does nothing.
            Handler(Looper.getMainLooper()).post {
                pendingAction?.run()
                // Cleared after running so the same notification is not sent a second time.
                pendingAction = null
            }
        }
    }

    override fun setDeviceInfoHolder(deviceInfoHolder: DeviceInfoHolder?) {
        // Passing null drops the reference, after which getSelectedRoom returns null and
        // canQuickSwitch returns false.
        this.deviceInfoHolder = deviceInfoHolder
        // 设置数据变化监听器
        deviceInfoHolder?.getListenersHolder()?.setDataApplyListener(dataApplyListenerManager)
    }

    override fun setUIUpdater(updater: IUIUpdater?) {
        uiUpdater = updater
    }

    private fun onDeviceListCreated(context: Context, lifecycleOwner: LifecycleOwner, instanceCount: Int){
        // A new DeviceListLogic is created and initialised for every list creation.
        DeviceListLogic().init(context, lifecycleOwner)
        log("DeviceListService => onDeviceListCreated")

        // Each service lookup may return null, and the ?.run blocks then skip that step without
        // error.
        serviceOf<AbsDeviceInitializeService>()?.run {
            onListCreated()
        }

        serviceOf<AbsHomeCommonLogicService>()?.run {
            // pendingAction holds only one action, so any action still waiting for config is
            // replaced by this one.
            pendingAction = Runnable {
                notifyProviderCreated(
                    this,
                    context,
                    lifecycleOwner,
                    instanceCount
                )
            }
            if (configReady){
                log("DeviceListService => init after provider created")
                // When config is already ready, a service-created event carrying a fresh, empty
                // DeviceListConfig.Builder is sent before the provider notification runs below.
                sendEvent(
                    "device_list_service_created",
                    DeviceListConfig.Builder()
                )
            }else{
                log("DeviceListService => pipeline not init, wait...")
            }
            // Runs now only when config is ready; otherwise it waits for setDeviceConfigBuilder.
            if (configReady) {
                // Example: if setDeviceConfigBuilder ran earlier, configReady is true and the
                // notification is sent here on the spot. If not, it stays in pendingAction until
                // that call posts it.
                pendingAction?.run()
                pendingAction = null
            }
        }
    }

    private fun notifyProviderCreated(
        logicService: AbsHomeCommonLogicService,
        context: Context,
        lifecycleOwner: LifecycleOwner,
        instanceCount: Int
    ){
        // getLatestConfig is read when the event is sent, so the event carries the config the
        // initialize service holds when the action runs, not when the action was created.
        logicService.sendEvent(
            "device_list_provider_created",
            ProviderState(
                context,
                lifecycleOwner,
                getLatestConfig(),
                instanceCount
            )
        )
        // 仅首个实例加载设备数据
        if (instanceCount <= 1) {
            // An instanceCount of 0 or 1 loads data, while 2 or more skips it. initData fetches
            // the latest config again instead of reusing the one sent above.
            serviceOf<AbsDeviceDataService>()?.run {
                this@run.initData(context, getLatestConfig(), lifecycleOwner)
            }
        }
    }
}
