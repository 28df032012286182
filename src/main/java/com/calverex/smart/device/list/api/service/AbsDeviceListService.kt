package com.calverex.smart.device.list.api.service

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.ui.DeviceInfoHolder
import com.calverex.smart.device.list.api.ui.IContainerVisibilityListener
import com.calverex.smart.device.list.api.ui.IDevListViewChangeListener
import com.calverex.smart.device.list.api.ui.IDeviceDataApplyListener
import com.calverex.smart.device.list.api.ui.IRoomListChangeListener
import com.calverex.smart.device.list.api.ui.IUIUpdater
import com.calverex.smart.device.list.api.ui.ListenersHolder

/**
 * The device list's window to the rest of the program: its configuration, the selected room, and
 * the listeners of its scrolling, visibility and data.
 */
abstract class AbsDeviceListService : MicroService() {

    private var initialized = false

    abstract fun getLatestConfig(): DeviceListConfig

    abstract fun getConfig(): DeviceListConfig?

    abstract fun setDeviceConfigBuilder(config: DeviceListConfig.Builder)

    abstract fun getSelectedRoom(): IRoomUIBean?

    abstract fun updateRoomList(list: List<IRoomUIBean>)

    abstract fun canQuickSwitch(): Boolean

    abstract fun switchDeviceStyle()

    abstract fun setContainerVisible(visible: Boolean)

    abstract fun reRenderDeviceList()

    abstract fun onDeviceListCreated(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        holder: ListenersHolder,
        instanceCount: Int
    )

    abstract fun onRecyclerViewScrollStateChanged(recyclerView: RecyclerView, newState: Int)

    abstract fun onRecyclerViewScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)

    abstract fun registerDevListViewScrollListener(listener: RecyclerView.OnScrollListener)

    abstract fun unregisterDevListViewScrollListener(listener: RecyclerView.OnScrollListener)

    abstract fun registerContainerVisibilityListener(listener: IContainerVisibilityListener)

    abstract fun unregisterContainerVisibilityListener(listener: IContainerVisibilityListener)

    abstract fun registerDataApplyListener(listener: IDeviceDataApplyListener)

    abstract fun unregisterDataApplyListener(listener: IDeviceDataApplyListener)

    abstract fun registerRoomChangeListener(listener: IRoomListChangeListener)

    abstract fun unregisterRoomChangeListener(listener: IRoomListChangeListener)

    abstract fun regDevListViewChangeListener(listener: IDevListViewChangeListener)

    abstract fun unRegDevListViewChangeListener(listener: IDevListViewChangeListener)

    abstract fun setDeviceInfoHolder(deviceInfoHolder: DeviceInfoHolder?)

    abstract fun setUIUpdater(updater: IUIUpdater?)

    /**
     * The configuration now in force; throws while none is set up.
     */
    fun getDeviceListConfig(): DeviceListConfig = getLatestConfig()

    /**
     * After a sign-out the next list is the first again, so the module apps set up anew.
     */
    private val signOutListener = object : AbsLoginEventService.LoginEventCallback {
        override fun onLogin() {}

        override fun onLogout() {
            initialized = false
        }
    }

    /**
     * The first list takes its config from the initialize service and tells the module apps
     * (device_list_initialized), so their handlers are in place before the list is created.
     */
    fun initDeviceList(context: Context, lifecycleOwner: LifecycleOwner, holder: ListenersHolder, instanceCount: Int) {
        if (!initialized) {
            initialized = true
            serviceOf<AbsLoginEventService>()?.registerLoginEventCallback(signOutListener)
            serviceOf<AbsDeviceInitializeService>()?.let { setDeviceConfigBuilder(it.getListConfig()) }
            UrlRouter.sendEvent("device_list_initialized", Bundle())
        }
        onDeviceListCreated(context, lifecycleOwner, holder, instanceCount)
    }

    /**
     * The list's data changed: it is drawn again.
     */
    fun notifyDataChanged() {
        reRenderDeviceList()
    }

    fun refreshDeviceList() {
        reRenderDeviceList()
    }
}
