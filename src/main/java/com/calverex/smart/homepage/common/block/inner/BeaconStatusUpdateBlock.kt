/*
 * Scans nearby beacon-capable devices of the current home when the block runs. run hands the work
 * to the ThreadEnv executor, so the caller returns at once and the lookups happen on that worker
 * thread. The work reads the current home id from the family service, gets that home's device list
 * from the repo's device core proxy, and keeps the ids of devices flagged Bluetooth or beacon. If
 * at least one id is kept, it asks the BLE plugin's beacon manager to scan for them. A missing
 * service, a null list or an empty list ends the work with no scan.
 */
package com.calverex.smart.homepage.common.block.inner

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService
import com.calverex.smart.interior.api.IThingBlePlugin

/**
 * 更新 Beacon 设备状态
 */
class BeaconStatusUpdateBlock(private val lifecycleOwner: LifecycleOwner) :
    BaseLogicBlock(lifecycleOwner, "home_update_beacon_status") {

    /**
     * Kotlin lazy caches whatever the first call returns, including null, so a service missing at
     * first access stays null for this block's lifetime.
     */
    private val familyService by lazy {
        serviceOf<AbsFamilyService>()
    }

    private val deviceCoreProxy by lazy {
        serviceOf<AbsHomeRepoService>()?.getDeviceCoreProxy()
    }

    override fun run(bundle: Bundle?) {
        ThreadEnv.executor().execute {
            scanBeaconDevices()
        }
    }

    /**
     * 扫描 Beacon 设备
     */
    private fun scanBeaconDevices() {
        val familyService = this.familyService ?: return
        val homeProxy = this.deviceCoreProxy ?: return
        val deviceList = homeProxy.getHomeDeviceList(familyService.getCurrentHomeId()) ?: return

        if (deviceList.isEmpty()) {
            return
        }

        val matchedDeviceList = ArrayList<String>()
        // A device flagged both Bluetooth and beacon is added only once. For example, four devices
        // of which one is Bluetooth and one is a beacon give a list of two ids.
        deviceList.forEach { device ->
            if (device.isBluetooth || device.isBeacon) {
                matchedDeviceList.add(device.devId)
            }
        }

        val beaconManager = PluginManager.service(IThingBlePlugin::class.java)?.getThingBeaconManager()
        // The scan also needs the plugin to be present; without it, the matched ids are dropped.
        if (matchedDeviceList.isNotEmpty() && beaconManager != null) {
            beaconManager.startScanBeacon(matchedDeviceList)
        }
    }
}
