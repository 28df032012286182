/*
 * Registers one device listener for each device of every home, as the homes stand at the time of
 * the call. A DP report from a device that RecordExecutorManager holds a record status for goes,
 * as that status, to the listener RecordListenerKeeper currently holds. Reports from other devices
 * are dropped. CallbackMonitorObserver reads homeDeviceIds to pick the same devices.
 */
package com.calverex.smart.earphone.enhance.observer

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.executor.RecordListenerKeeper
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.api.IDevListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hears the DP reports of the home's devices: a report of a device that is recording tells the
 * record page the recording's current status.
 */
object AudioDeviceDpChangObserver {
    private const val TAG = "AudioDeviceDpChangObserver"
    private val registered = AtomicBoolean(false)

    /**
     * Acts once per process. The flag is set before the plugin lookup, so a later call does not
     * retry when the plugin service is missing. Devices added to a home after the call get no
     * listener.
     */
    fun register() {
        if (!registered.compareAndSet(false, true)) {
            return
        }
        val plugin = PluginManager.service(IThingDevicePlugin::class.java) ?: return
        homeDeviceIds().forEach { devId ->
            plugin.newDeviceInstance(devId).registerDevListener(object : IDevListener {
                override fun onDpUpdate(devId: String, dpStr: String?) {
                    // The DP text is only logged. The page receives the stored record status, not
                    // the report's values.
                    val status = RecordExecutorManager.getRecordStatus(devId) ?: return
                    L.i(TAG, "dp of recording device $devId: $dpStr")
                    RecordListenerKeeper.current()?.onRecordStatus(devId, status)
                }

                override fun onRemoved(devId: String) = Unit

                override fun onStatusChanged(devId: String, online: Boolean) = Unit

                override fun onNetworkStatusChanged(devId: String, status: Boolean) = Unit

                override fun onDevInfoUpdate(devId: String) = Unit
            })
        }
    }

    /**
     * Device ids of all homes in the home list, in the order first seen, with nulls dropped and
     * repeats kept once.
     */
    internal fun homeDeviceIds(): List<String> = ThingHomeDataManager.getInstance().homeList
        .flatMap { ThingHomeDataManager.getInstance().getHomeDeviceList(it.homeId).orEmpty() }
        .mapNotNull { it.devId }
        .distinct()
}
