/*
 * Forwards device and family events from the platform's device and family services into coroutine
 * channels. openDeviceChannel and openFamilyChannel each create a new Channel, register this
 * object as a listener and return the channel. Each callback then launches a coroutine on the main
 * scope that wraps its arguments in a typed bean and sends it. If the matching channel has not
 * been opened yet, the event is dropped. onDestroy unregisters both listeners, closes both
 * channels and cancels the scope.
 */
package com.calverex.smart.homearmed.base.service.impl

import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceStatusListener
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeExObserver2
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.homearmed.base.service.AbsDeviceServiceListener
import com.calverex.smart.homearmed.base.service.DeviceStatusBean
import com.calverex.smart.homearmed.base.service.FamilyStatusBean
import com.calverex.smart.homearmed.base.service.IMqttService
import com.calverex.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * 设备的mqtt状态监听服务
 */
class MqttService : AbsDeviceServiceListener(),
    IMqttService,
    OnDeviceStatusListener,
    CoroutineScope,
    OnFamilyChangeExObserver2 {

    /**
     * MainScope runs on the main dispatcher with a supervisor job. coroutineContext delegates to
     * it, so each callback's launch runs there and cancel() in onDestroy stops sends that are
     * still pending.
     */
    private val scope = MainScope()
    /**
     * Stays null until openDeviceChannel runs. The callbacks use ?. so events that arrive before
     * then are discarded.
     */
    var deviceChannel: Channel<DeviceStatusBean>? = null
        private set
    var familyChannel: Channel<FamilyStatusBean>? =
        null
        private set

    /**
     * The service lookup is deferred until deviceService is first read, and its result is reused
     * after that.
     */
    val deviceServiceLazy = lazy {
        MicroServiceManager.getInstance().findServiceByName(AbsDeviceService::class.java.name) as AbsDeviceService
    }

    val familyServiceLazy = lazy {
        MicroServiceManager.getInstance().findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService
    }

    /***设备监听****/

    override suspend fun openDeviceChannel(): Channel<DeviceStatusBean> {
        // A default Channel() has no buffer, so each send suspends until a consumer receives it.
        // Launching a coroutine per event keeps the listener callbacks from blocking. A second
        // call replaces the field, and later events go only to the new channel.
        deviceChannel =
            Channel()
        deviceService.registerStatusListeners(this, null)
        deviceService.registerServiceListener(this)
        return deviceChannel!!
    }

    val deviceService: AbsDeviceService
        get() {
            return deviceServiceLazy.value
        }

    /**
     * The callbacks below all follow this pattern: one bean per callback, sent to whatever
     * deviceChannel holds when the coroutine runs.
     */
    override fun onDevInfoUpdate(devId: String) {
        launch {
            deviceChannel?.send(DeviceStatusBean.DevInfoUpdateBean(devId))
        }
    }

    override fun onDpUpdate(devId: String, dps: String) {
        launch {
            deviceChannel?.send(DeviceStatusBean.DpUpdateBean(devId, dps))
        }
    }

    override fun onStatusChanged(devId: String, online: Boolean) {
        launch {
            deviceChannel?.send(DeviceStatusBean.StatusChangeBean(devId, online))
        }
    }

    override fun onDevicesAdd(devicesIds: MutableList<String>?, roomRelationChanged: Boolean) {
        launch {
            deviceChannel?.send(DeviceStatusBean.DeviceAddBean(devicesIds, roomRelationChanged))
        }
    }

    override fun onShareDeviceChanged(deviceBeans: MutableList<DeviceBean>?) {
        launch {
            deviceChannel?.send(DeviceStatusBean.ShareDeviceChangeBean(deviceBeans))
        }
    }

    override fun onDeviceRemoved(devId: String?) {
        launch {
            deviceChannel?.send(DeviceStatusBean.DeviceRemoveBean(devId))
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    /***家庭服务监听***/

    override suspend fun openFamilyChannel(): Channel<FamilyStatusBean> {
        familyChannel =
            Channel()
        familyService.registerFamilyChangeObserver(this)
        return familyChannel!!
    }

    override fun onFamilyListUpdated(families: MutableList<HomeBean>?, currentFamily: HomeBean?) {

    }

    /**
     * A null name is sent as an empty string. The same applies to the other family callbacks
     * below.
     */
    override fun onCurrentFamilyNameChanged(familyName: String?) {
        launch {
            familyChannel?.send(
                FamilyStatusBean.FamilyNameChangedBean(
                    familyName ?: ""
                )
            )
        }
    }

    override fun onNotifyNoneFamily() {
        launch {
            familyChannel?.send(FamilyStatusBean.FamilyNoneBean)
        }
    }

    override fun onFamilyShift(familyId: Long, familyName: String?) {
        launch {
            familyChannel?.send(
                FamilyStatusBean.FamilyShiftBean(
                    familyId, familyName ?: ""
                )
            )
        }
    }

    override fun onCurrentFamilyRemoved(familyId: Long, familyName: String?, byCurrentUser: Boolean) {
        launch {
            familyChannel?.send(
                FamilyStatusBean.FamilyRemovedBean(familyId, familyName
                    ?: "", byCurrentUser)
            )
        }
    }

    /**
     * Sends the same bean as the no-argument overload, and whenFamilyRemove is not passed on.
     */
    override fun onNotifyNoneFamily(whenFamilyRemove: Boolean) {
        launch {
            familyChannel?.send(FamilyStatusBean.FamilyNoneBean)
        }
    }

    val familyService: AbsFamilyService
        get() {
            return familyServiceLazy.value
        }

    /**
     * Unregistering first stops new callbacks from arriving. Closing the channels ends the
     * consumers' receive loops, and cancel() drops any sends still suspended. Reading both service
     * properties here forces their lookups even if a channel was never opened.
     */
    override fun onDestroy() {

        deviceService.unregisterStatusListeners(this, null)
        familyService.unregisterFamilyChangeObserver(this)

        deviceChannel?.close()
        familyChannel?.close()
        cancel()
    }

}
