package com.calverex.smart.activator.ui.kit.bean

/**
 * An entry of the Wi-Fi list pop-up.
 */
sealed class WifiPopItem {
    data class WifiItem(val ssid: String, val level: Int) : WifiPopItem()
}
