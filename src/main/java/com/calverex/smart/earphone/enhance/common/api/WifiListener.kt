/*
 * Hears when Wi-Fi goes away or comes back.
 */
package com.calverex.smart.earphone.enhance.common.api

interface WifiListener {
    fun onWifiDisabled()

    fun onWifiEnabled()
}
