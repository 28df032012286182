/*
 * Listens to every device that AudioDeviceDpChangObserver.homeDeviceIds returns. When a device is
 * removed or goes offline, each callback CallbackKeeper holds for it is answered with the
 * DEVICE_OFFLINE error. Going online and all other events are ignored. register acts only on its
 * first call and covers only the devices present then.
 */
package com.calverex.smart.earphone.enhance.observer

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.executor.CallbackKeeper
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.api.IDevListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Answers the waiting record calls of a device that goes offline or is removed, so that no caller
 * waits for a device that will not answer.
 */
object CallbackMonitorObserver {
    private val registered = AtomicBoolean(false)

    fun register() {
        if (!registered.compareAndSet(false, true)) {
            return
        }
        val plugin = PluginManager.service(IThingDevicePlugin::class.java) ?: return
        AudioDeviceDpChangObserver.homeDeviceIds().forEach { devId ->
            plugin.newDeviceInstance(devId).registerDevListener(object : IDevListener {
                override fun onDpUpdate(devId: String, dpStr: String?) = Unit

                override fun onRemoved(devId: String) = fail(devId)

                override fun onStatusChanged(devId: String, online: Boolean) {
                    if (!online) fail(devId)
                }

                override fun onNetworkStatusChanged(devId: String, status: Boolean) = Unit

                override fun onDevInfoUpdate(devId: String) = Unit
            })
        }
    }

    /**
     * Each callback that removeAll returns for the device gets the DEVICE_OFFLINE code and a
     * message naming the device. Nothing is answered when the keeper returns none.
     */
    private fun fail(devId: String) {
        CallbackKeeper.removeAll(devId).forEach {
            it.onError(RecordErrorCode.DEVICE_OFFLINE.codeStr(), "device $devId offline")
        }
    }
}
