package com.calverex.smart.earphone.enhance.utils

import android.content.Context
import android.net.wifi.WifiManager
import java.util.Locale

object WifiUtils {

    /** The phone's IPv4 address on the Wi-Fi it is joined to, "" when it has none. */
    fun getIpAddress(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
        val ip = wifi.connectionInfo?.ipAddress ?: 0
        if (ip == 0) return ""
        return String.format(Locale.US, "%d.%d.%d.%d", ip and 0xff, ip shr 8 and 0xff, ip shr 16 and 0xff, ip shr 24 and 0xff)
    }

    /** The SSID of the Wi-Fi the phone is joined to, without quotes. */
    fun getConnectedSsid(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
        return wifi.connectionInfo?.ssid?.removeSurrounding("\"") ?: ""
    }

    /** What a hotspot connection answers: the phone's address on it. */
    fun getConnectionResult(context: Context): String = getIpAddress(context)
}
