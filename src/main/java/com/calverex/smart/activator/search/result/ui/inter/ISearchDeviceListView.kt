/*
 * Declares the contract for a device-search result screen. Other code can read its found, pending
 * and listed devices, its Wi-Fi SSID, password and token, and its active mode. Other code can also
 * drive the screen: start or stop searching, change the device list one bean or a whole list at a
 * time, request Wi-Fi info, mark the screen as skipped and pass in Wi-Fi scan results. The list
 * state stays inside the implementation, and callers change it only through these methods.
 */
package com.calverex.smart.activator.search.result.ui.inter

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.sdk.bean.WiFiScanResult

interface ISearchDeviceListView {
    val foundDevices: List<ThingDisplayActiveBean>

    val wifiPassword: String?

    val wifiSsid: String?

    val activeMode: ThingDeviceActiveModeEnum?

    val pendingDevices: List<ThingDisplayActiveBean>

    val token: String?

    val deviceList: List<ThingDisplayActiveBean>

    /**
     * isBlueWiredDevice defaults to false, so callers that pass only two arguments get the
     * non-wired case.
     */
    fun requestWifiInfo(isPnp: Boolean, is5G: Boolean, isBlueWiredDevice: Boolean = false)

    /**
     * isRetryPwd is nullable with a default of false, so implementations must also handle an
     * explicit null.
     */
    fun retryWiFiInput(
        dev: ThingDisplayActiveBean,
        list: List<ThingActiveWifiInfoBean>?,
        isRetryPwd: Boolean? = false
    )

    fun selectDevice(bean: ThingDisplayActiveBean)

    fun isSearchRunning(): Boolean

    fun stopSearching()

    fun removeDevices(beanList: List<ThingDisplayActiveBean>)

    fun updateDevice(bean: ThingDisplayActiveBean)

    fun removeDevice(bean: ThingDisplayActiveBean)

    fun showDeviceDetail(bean: ThingDisplayActiveBean)

    fun updateDevices(beanList: List<ThingDisplayActiveBean>)

    fun addDevice(bean: ThingDisplayActiveBean)

    fun addDevices(beanList: List<ThingDisplayActiveBean>)

    fun refreshDevices(beanList: List<ThingDisplayActiveBean>)

    fun setDevices(beanList: List<ThingDisplayActiveBean>)

    fun showDevices(beanList: List<ThingDisplayActiveBean>)

    fun startSearching()

    /**
     * When a caller leaves out timeout, it defaults to 120.
     */
    fun itemProcessEffect(beanList: List<ThingDisplayActiveBean>, timeout: Int = 120)

    fun setSkipped(skip: Boolean)

    fun onWifiScanResult(
        wifiList: List<WiFiScanResult>?,
        isPlugPlay: Boolean,
        isPlugPlayActiveQuery: Boolean
    )
}
