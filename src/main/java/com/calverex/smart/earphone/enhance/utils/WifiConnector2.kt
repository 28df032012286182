/*
 * Connects to a named Wi-Fi network in stages. connectWifi2 stores the target credentials and
 * callback, arms a 55-second timeout, then registers a scan listener and starts a scan. The scan
 * results are searched for the requested SSID, and WifiConnectHelper is asked to connect only on a
 * match; the stored callback then gets the connected SSID or an error. Every outcome path ends in
 * cancelConnect, which stops the timeout and tears down scanning state, while releaseWifi2
 * separately releases the Wi-Fi connection itself.
 */
package com.calverex.smart.earphone.enhance.utils

import android.app.Application
import android.content.Context
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build
import com.calverex.smart.android.common.connecthelper.WifiConnectHelper
import com.calverex.smart.android.common.scanhelper.SmartWifiScanManager
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.callback.INetWorkCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.api.IThingDataCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WifiConnector2 {
    private val TAG = "earphone_enhance_" + WifiConnector2::class.java.simpleName
    private lateinit var ssid: String
    private lateinit var pwd: String
    /**
     * These fields are set by connectWifi2 before any scan or timeout starts, and the callbacks
     * below read them, so connectWifi2 must run first.
     */
    private lateinit var resultCallback: IThingResultCallback<String>
    private val context: Application by lazy { MicroContext.getApplication() }
    private var connectTimeoutJob: Job? = null

    fun connectWifi2(
        ssid: String,
        password: String,
        callback: IThingResultCallback<String>
    ) {
        L.i(TAG, "connectWifi2: Start connecting to Wifi：$ssid")
        this.ssid = ssid
        this.pwd = password
        this.resultCallback = callback
        // The timeout is armed before scanning begins, so a scan that never reports still ends in
        // an error after 55 seconds.
        startConnectTimeoutJob()
        SmartWifiScanManager.addWifiScanListener(scanCallback)
        SmartWifiScanManager.startScan()
    }

    private val scanCallback = object : IThingDataCallback<List<WifiScanBean>> {
        override fun onSuccess(result: List<WifiScanBean>?) {
            L.i(TAG, "Scan result : " + result?.size)
            handleScanResults(result)
        }

        override fun onError(errorCode: String?, errorMessage: String?) {
            resultCallback.onError(errorCode, errorMessage)
            cancelConnect()
        }
    }

    /**
     * errorCode falls back to "101" because every caller in this class passes only a message.
     */
    private fun notifyError(errorCode: String? = "101", errorMsg: String?) {
        L.i(TAG, errorMsg)
        resultCallback.onError(errorCode, errorMsg)
    }

    private fun handleScanResults(scanResults: List<WifiScanBean>?) {
        if (scanResults.isNullOrEmpty()) {
            notifyError(errorMsg = "handleScanResult empty")
            cancelConnect()
            return
        }
        // Only the first result whose SSID equals the requested one is used, and the comparison is
        // exact, so a case difference does not match.
        val scanInfo = scanResults.firstOrNull { it.ssid == ssid }
        if (scanInfo == null) {
            notifyError(errorMsg = "handleScanResult no match scanInfo, ssid:${ssid}")
            cancelConnect()
            return
        }
        WifiConnectHelper.getInstance().startConnectWifi(
            context,
            ssid,
            pwd,
            object : INetWorkCallback {
                override fun onAvailable(network: Network?) {
                    // Success reports the SSID the system now sees as connected, read through
                    // WifiUtils, rather than the requested ssid.
                    resultCallback.onSuccess(WifiUtils.getConnectedSsid(context))
                    cancelConnect()
                }

                override fun onUnavailable() {
                    notifyError(errorMsg = "startConnectWifi onUnavailable, ssid:${ssid}")
                    cancelConnect()
                }
            })
    }

    // Gives up and releases the Wi-Fi if no connection is made within 55 seconds
    private fun startConnectTimeoutJob() {
        // Cancelling any earlier job keeps a repeat connectWifi2 call from leaving two timers
        // running.
        connectTimeoutJob?.cancel()
        connectTimeoutJob = CoroutineScope(Dispatchers.IO).launch {
            delay(55000L)
            releaseWifi2()
            notifyError(errorMsg = "startConnectTimeout , ssid:${ssid}")
            cancelConnect()
        }
    }

    fun cancelConnect() {
        this.connectTimeoutJob?.cancel()
        SmartWifiScanManager.removeWifiScanListener(scanCallback)
        SmartWifiScanManager.stopScan();
        SmartWifiScanManager.clearWifiCache();
    }

    fun releaseWifi2() {
        WifiConnectHelper.getInstance().releaseWifi()
        // Below Android 10 (API 29, Q) the WifiManager is also told to disconnect; from Q onward
        // only the helper's release runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val mWifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            mWifiManager.disconnect()
        }
    }
}
