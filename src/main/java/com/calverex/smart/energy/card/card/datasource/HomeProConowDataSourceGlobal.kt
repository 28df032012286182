/*
 * Keeps a single app-wide set of subscriptions to refresh triggers and forwards each one to
 * HomeProConowDataSource using the application context. The triggers are home-service events,
 * event bus events, family shifts and MQTT retain messages. Callers pair register and unregister,
 * and refCount under lock makes the first register subscribe everything and the last unregister
 * remove it. A family shift clears the request coordinator and caches, preloads the new group from
 * disk, then refreshes from the network. MQTT messages pass a protocol and data filter and are
 * then posted to the main thread as DP reports for the current family.
 */
package com.calverex.smart.energy.card.card.datasource

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.IThingMqttChannel
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeExObserver2
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.energy.card.utils.EnergyCardFamilyExt
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.ThingSdk

internal object HomeProConowDataSourceGlobal {

    private val lock = Any()
    /**
     * Number of register calls not yet matched by unregister; read and written only inside
     * synchronized(lock).
     */
    private var refCount = 0

    /**
     * Kept so unregisterMqtt can remove the same listener instance from the same channel it was
     * added to.
     */
    private var retainListener: IThingMqttRetainChannelListener? = null
    private var mqttChannel: IThingMqttChannel? = null

    /**
     * Held as fields so removeObserver later receives the identical instance that
     * observeEventForever was given; a new lambda would not match.
     */
    private val refreshObserver = Observer<Int> {
        onPullRefresh(it)
    }

    private val deviceAddObserver = Observer<Int> {
        onDeviceAdded(it)
    }

    private val familyShiftObserver = object : OnFamilyChangeExObserver2 {
        override fun onCurrentFamilyRemoved(familyId: Long, familyName: String?, byCurrentUser: Boolean) = Unit
        override fun onFamilyChanged() = Unit
        override fun onCurrentFamilyNameChanged(familyName: String?) = Unit

        // Caches are dropped before preloadFromDisk so the previous group's data is gone before
        // the new group's disk copy and network refresh arrive.
        override fun onFamilyShift(groupId: Long, familyName: String?) {
            val app = ThingSdk.getApplication() ?: return
            val gid = groupId.toString()
            EnergyCardTrace.traceWithDetail(logTag, "family_shift", null, "groupId=$gid")
            EnergyCardTrace.traceWithDetail(logTag, "refresh_trigger", null, "source=family_shift groupId=$gid")
            EnergyDeviceListRequestCoordinator.finishRequest()
            EnergyDeviceListDiskCache.clearMemoryCache()
            HomeProConowDataSource.clearCache()
            HomeProConowDataSource.preloadFromDisk(gid, app)
            serviceOf(AbsDeviceListService::class)?.notifyDataChanged()
            HomeProConowDataSource.refreshDeviceListAndUpdateUI(gid, app)
        }
    }

    private val eventReceiver = HomeProConowGlobalEventReceiver()

    /**
     * The listener is built before the plugin check, so with no plugin retainListener is set while
     * mqttChannel stays null; unregisterMqtt copes with that state.
     */
    fun registerMqtt() {
        retainListener = IThingMqttRetainChannelListener { message ->
            onRetainMessage(message)
        }
        val plugin = PluginManager.service(IThingDevicePlugin::class.java)
        if (plugin == null) {
            L.w(logTag, "registerMqtt: IThingDevicePlugin unavailable")
            return
        }
        mqttChannel = plugin.getMqttChannelInstance()
        mqttChannel?.registerMqttRetainChannelListener(retainListener)
    }

    fun unregisterMqtt() {
        // Both references are cleared afterwards, so a later registerMqtt starts with nothing
        // held.
        val listener = retainListener
        if (listener != null) {
            mqttChannel?.unRegisterMqttRetainChannelListener(listener)
        }
        retainListener = null
        mqttChannel = null
    }

    /**
     * A null message, a protocol other than 101, null data or no application all drop the message;
     * the family id is read at receipt and the report is handed to the main looper.
     */
    private fun onRetainMessage(message: MqttMessageBean?) {
        val bean = message ?: return
        if (bean.protocol != 101) return
        val data = bean.data ?: return
        val app = ThingSdk.getApplication() ?: return
        val gid = EnergyCardFamilyExt.getCurrentFamilyId()
        Handler(Looper.getMainLooper()).post {
            HomeProConowDataSource.onEnergyDeviceDpReport(app, gid, data.toJSONString())
        }
    }

    // Reference-counted: only the first caller subscribes; returns true for that caller.
    fun register(owner: LifecycleOwner): Boolean {
        // Trace: register A moves refCount 0→1 and returns true; register B moves 1→2 and returns
        // false; two unregisters bring it to 0 and unsubscribe.
        val first = synchronized(lock) {
            val isFirst = refCount == 0
            if (isFirst) {
                // The observers are bound to no caller's owner; they stay until the last caller
                // unregisters. All registered owners share these observers.
                serviceOf(AbsHomeCommonLogicService::class)
                    ?.observeEventForever("home_diyhome_view_refresh", observer = refreshObserver)
                serviceOf(AbsHomeCommonLogicService::class)
                    ?.observeEventForever("home_device_add", observer = deviceAddObserver)
                ThingSdk.getEventBus().register(eventReceiver)
                (MicroServiceManager.getInstance().findServiceByName(AbsFamilyService::class.java.name) as? AbsFamilyService)
                    ?.registerFamilyChangeObserver(familyShiftObserver)
                registerMqtt()
            }
            refCount += 1
            isFirst
        }
        return first
    }

    // Unsubscribes everything once the last registered caller leaves.
    fun unregister() {
        synchronized(lock) {
            // An unmatched unregister returns here, so refCount never goes below zero.
            if (refCount <= 0) return
            refCount -= 1
            if (refCount == 0) {
                serviceOf(AbsHomeCommonLogicService::class)
                    ?.removeObserver("home_diyhome_view_refresh", refreshObserver)
                serviceOf(AbsHomeCommonLogicService::class)
                    ?.removeObserver("home_device_add", deviceAddObserver)
                ThingSdk.getEventBus().unregister(eventReceiver)
                (MicroServiceManager.getInstance().findServiceByName(AbsFamilyService::class.java.name) as? AbsFamilyService)
                    ?.unregisterFamilyChangeObserver(familyShiftObserver)
                unregisterMqtt()
            }
        }
    }

    /**
     * The state value is not used; this path passes false, while onDeviceAdded passes true.
     */
    private fun onPullRefresh(state: Int) {
        val app = ThingSdk.getApplication() ?: return
        EnergyCardTrace.traceWithDetail(logTag, "refresh_trigger", null, "source=pull_refresh")
        HomeProConowDataSource.requestDeviceListAndRefreshFromAppContext(app, false)
    }

    private fun onDeviceAdded(state: Int) {
        val app = ThingSdk.getApplication() ?: return
        EnergyCardTrace.traceWithDetail(logTag, "refresh_trigger", null, "source=device_add")
        HomeProConowDataSource.requestDeviceListAndRefreshFromAppContext(app, true)
    }

}
