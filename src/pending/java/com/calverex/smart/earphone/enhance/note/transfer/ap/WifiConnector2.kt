/*
 * Connects the phone to a device hotspot. A Wi-Fi scan result is searched for the target ssid, and
 * on a match WifiConnectHelper is asked to join it with the stored password. Outcomes go to
 * resultCallback: the connected Wi-Fi info on success, or an error code and message on failure.
 * ssid, pwd and resultCallback are lateinit and throw if read before they are set.
 * cancelConnectAttempt tears down the timeout job, the scan listener and the scan cache once an
 * outcome is known, while runConnectTimeout gives up after 55 seconds by disconnecting and
 * reporting an error.
 */
package com.calverex.smart.earphone.enhance.note.transfer.ap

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
import com.calverex.smart.earphone.enhance.utils.WifiUtils
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.api.IThingDataCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 *  连接热点 AP策略
 *
 */
class WifiConnector2 {
    companion object {
        private const val TAG = "AIBUDS_COMMON_WifiConnector2"



    }

    private val context by lazy { MicroContext.getApplication() }

    private lateinit var ssid: String
    private lateinit var pwd: String

    private lateinit var resultCallback: IThingResultCallback<String>

    /**
     * Logs the message and forwards the error; the code defaults to 101 when the caller gives
     * none.
     */
    private fun notifyError(
        errorCode: String = "101",
        errorMsg: String
    ) {
        L.e(TAG,errorMsg)
        resultCallback.onError(errorCode, errorMsg)
    }


    /**
     * A successful scan goes to handleScanResult; a scan error is passed to resultCallback as is,
     * with no logging or cleanup.
     */
    private val callback = object : IThingDataCallback<List<WifiScanBean>> {
        override fun onSuccess(result: List<WifiScanBean>?) {
            L.i(TAG, "Scan result : ${result?.size}")
            handleScanResult(result)
        }

        override fun onError(errorCode: String?, errorMessage: String?) {
            resultCallback.onError(errorCode, errorMessage)
        }
    }


    private fun handleScanResult(scanResults: List<WifiScanBean>?) {
        if (scanResults.isNullOrEmpty()) {
            notifyError(errorMsg = "handleScanResult empty")
            return
        }

        // Takes the first entry whose ssid matches exactly; if none matches, it reports an error
        // and stops without connecting.
        val scanResult = scanResults.firstOrNull { it.ssid == ssid } ?: return notifyError(errorMsg = "handleScanResult no match scanInfo, ssid:$ssid")

        WifiConnectHelper.getInstance().startConnectWifi(
            context,
            ssid,
            pwd,
            object : INetWorkCallback {
                override fun onAvailable(network: Network?) {
                    //连接成功了！
                    resultCallback.onSuccess(WifiUtils.getConnectedWifiInfo(context))
                    // Cleanup runs after success is reported, cancelling any pending timeout so it
                    // can't later disconnect and report an error.
                    cancelConnectAttempt()
                }

                override fun onUnavailable() {
                    notifyError(errorMsg = "startConnectWifi onUnavailable, ssid:$ssid")
                    cancelConnectAttempt()
                }
            }
        )
    }


    private fun cancelConnectAttempt() {
        connectTimeoutJob?.cancel()
        SmartWifiScanManager.removeWifiScanListener(callback)
        SmartWifiScanManager.stopScan()
        SmartWifiScanManager.clearWifiCache()
    }

    /**
     * releaseWifi runs on every version; below Android Q the WifiManager is also told to
     * disconnect, since WifiManager.disconnect is deprecated from Q onward.
     */
    fun disconnectWifi() {
        WifiConnectHelper.getInstance().releaseWifi()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiManager.disconnect()
        }
    }

    private var connectTimeoutJob: Job? = null

    /**
     * If its job is cancelled during the 55-second delay, the disconnect and the error report are
     * both skipped.
     */
    private suspend fun runConnectTimeout() {
        delay(55000)
        disconnectWifi()
        notifyError(errorMsg = "startConnectTimeout , ssid:$ssid")

    }


}
