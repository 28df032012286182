/*
 * Starts an automatic device discovery scan for the homepage, once several gates pass. run checks
 * the user type, a config switch, a local close flag, relation readiness and device data readiness
 * in turn. scheduleScan then fills scanTypes from the bundle and posts runner with a delay on the
 * main looper. runner starts the scan with response as its callback, and response emits true to
 * observers at most once per run. onDestroy cancels the pending runner and stops scanning.
 */
package com.calverex.smart.homepage.common.block.common

import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.user.api.IThingUserAggregationPlugin
import com.calverex.smart.activator.device.discover.ActivatorDiscoverManager
import com.calverex.smart.activator.device.discover.inter.IResponse
import com.calverex.smart.android.ble.api.ScanType
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.service.R
import com.calverex.smart.homepage.block.ObservableBaseLogicBlock
import com.calverex.smart.thingpackconfig.PackConfig

class ScanBlock2(lifecycleOwner: LifecycleOwner, val resources: Resources) :
    ObservableBaseLogicBlock<Boolean>(lifecycleOwner, "start_auto_scan") {

    val tag = "ScanBlock"

    private val dataApi: IDeviceDataApi? by lazy {
        serviceOf(AbsDeviceDataService::class)?.getDeviceDataApi()
    }

    private val relationManager: IRelationManager? by lazy {
        serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()?.relationManager
    }

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The scanDispatched guard lets repeated completion callbacks from one scan emit only a single
     * dispatchDataChange(true).
     */
    val response: IResponse by lazy {
        IResponse {
            L.i(tag, "dispatch scan complete $scanDispatched")
            if (scanDispatched.not()) {
                scanDispatched = true
                dispatchDataChange(true)
            }
        }
    }

    private val runner: Runnable by lazy {
        Runnable {
            L.i(tag, "scanning")
            // An empty list, from no "type" key or only unknown tokens, means a scan without a
            // type filter.
            if (scanTypes.isEmpty()) {
                ActivatorDiscoverManager.Companion.startScan(response)
            } else {
                ActivatorDiscoverManager.Companion.startScanByTypes(response, scanTypes)
            }
        }
    }

    val scanTypes by lazy { ArrayList<ScanType>() }

    /**
     * A missing data service counts as not loaded, so the scan is skipped.
     */
    fun isDeviceDataReady(): Boolean = dataApi?.isDataLoaded() ?: false

    /**
     * A null relationManager fails the "== true" test, so both checks must positively succeed.
     */
    private fun isRelationReady() =
        relationManager?.isRelationAvailable() == true && relationManager?.isRelationRestricted() == false

    var scanDispatched = false

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        L.i(tag, "onDestroy")
        // Removing the delayed runner first keeps a scan from starting after it has been stopped.
        handler.removeCallbacks(runner)
        ActivatorDiscoverManager.Companion.stopScan()
    }

    override fun run(bundle: Bundle?) {
        // Resetting here lets each new run dispatch one completion again.
        scanDispatched = false
        // Users of type 8 never get the automatic scan
        val isExcludedUser = PluginManager.service(IThingUserAggregationPlugin::class.java)?.userCoreManager?.user?.let{
            8 == it.userType
        } ?: false
        if (isExcludedUser) {
            return
        }
        L.i(tag, "receive start scan message")
        // The pack config value wins, with the resource boolean only as its default; the local
        // close flag can still switch scanning off.
        if (PackConfig.getBoolean(
                "is_open_home_device_discover",
                resources.getBoolean(R.bool.is_open_home_device_discover)
            ).not() ||
            ThingSecurityPreferenceGlobalUtil.getBoolean("home_device_discover_close")
        ) {
            return
        }
        L.i(tag, "pre check ok")
        if (!isRelationReady() || !isDeviceDataReady()) {
            return
        }
        L.i(tag, "user check ok, start scan")
        scheduleScan(bundle)
    }

    fun scheduleScan(bundle: Bundle?) {
        scanTypes.clear()
        // For example, "normal,mesh" yields [NORMAL, MESH]. Tokens are not trimmed, so "normal,
        // mesh" adds only NORMAL. Unknown tokens are ignored.
        bundle?.getString("type")?.split(",")?.forEach {
            when (it) {
                "normal" -> scanTypes.add(ScanType.NORMAL)
                "single" -> scanTypes.add(ScanType.SINGLE)
                "single_qr" -> scanTypes.add(ScanType.SINGLE_QR)
                "thing_beacon" -> scanTypes.add(ScanType.THING_BEACON)
                "mesh" -> scanTypes.add(ScanType.MESH)
                "sig_mesh" -> scanTypes.add(ScanType.SIG_MESH)
            }
        }

        // Cancelling before reposting means repeated calls restart the 2000 ms delay and leave a
        // single pending scan.
        handler.removeCallbacks(runner)
        handler.postDelayed(runner, 2000)
    }
}
