// Stands in for the maker's activator SDK: the devices a gateway hears that are in pairing mode
// (put there by whoever plays the device), a sub-device search over them, and pairing, which adds
// them to the gateway's home in the home data cache.
package com.calverex.smart.activator.core.kit

import android.os.Handler
import android.os.Looper
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.interior.device.IThingDevListCacheManager
import com.calverex.smart.sdk.bean.DeviceBean
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ThingActivatorDeviceCoreKit {

    private val pairingDevices = ConcurrentHashMap<String, CopyOnWriteArrayList<DeviceBean>>()
    private val handler = Handler(Looper.getMainLooper())
    private val searches = ConcurrentHashMap<String, Runnable>()

    fun getDataInstance(): IThingDevListCacheManager =
        PluginManager.service(IThingDevicePlugin::class.java).devListCacheManager

    /** A device near gwId enters pairing mode. */
    fun enterPairingMode(gwId: String, device: DeviceBean) {
        pairingDevices.getOrPut(gwId) { CopyOnWriteArrayList() }.add(device)
    }

    /**
     * Reports each device in pairing mode near the gateway, one by one on the main thread; a
     * gateway the home data cache does not hold finds nothing.
     */
    fun startSubDeviceSearch(gwId: String, onFound: (DeviceBean) -> Unit) {
        stopSubDeviceSearch(gwId)
        if (getDataInstance().getDev(gwId) == null) return
        val task = object : Runnable {
            val reported = HashSet<String>()
            override fun run() {
                pairingDevices[gwId]?.firstOrNull { reported.add(it.devId) }?.let {
                    onFound(it)
                    handler.postDelayed(this, 500)
                } ?: handler.postDelayed(this, 1000)
            }
        }
        searches[gwId] = task
        handler.postDelayed(task, 500)
    }

    fun stopSubDeviceSearch(gwId: String) {
        searches.remove(gwId)?.let { handler.removeCallbacks(it) }
    }

    /** Pairs the devices found under gwId into the gateway's home; answers the ids paired. */
    fun pairSubDevices(gwId: String, devIds: List<String>): List<String> {
        val data = ThingHomeDataManager.getInstance()
        val home = data.homeList.firstOrNull { h -> h.deviceList.any { it.devId == gwId } } ?: return emptyList()
        val roomId = data.getDeviceRoomBean(gwId)?.roomId ?: 0L
        val pending = pairingDevices[gwId] ?: return emptyList()
        return pending.filter { it.devId in devIds }.map { device ->
            device.parentId = gwId
            device.setIsOnline(true)
            data.putDevice(home.homeId, roomId, device)
            pending.remove(device)
            device.devId
        }
    }
}
