/*
 * Registers one default-network callback with ConnectivityManager and fans its events out to two
 * listener sets. Every network listener hears each available and lost event. Wi-Fi listeners hear
 * only the changes that the wifi flag records. Events flow only between startMonitoring and
 * stopMonitoring, and monitoring can be started again after a stop.
 */
package com.calverex.smart.earphone.enhance.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.api.NetworkListener
import com.calverex.smart.earphone.enhance.common.api.WifiListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells its listeners when the default network comes or goes, and when Wi-Fi does.
 */
object NetworkMonitor {
    /**
     * Copy-on-write sets: a listener added twice is held once, and listeners may be added or
     * removed while an event is being delivered.
     */
    private val networkListeners = CopyOnWriteArraySet<NetworkListener>()
    private val wifiListeners = CopyOnWriteArraySet<WifiListener>()

    @Volatile
    private var wifi = false
    /**
     * Non-null exactly while a callback is registered; start and stop both take the object's lock
     * to change it.
     */
    private var callback: ConnectivityManager.NetworkCallback? = null

    private fun connectivity() =
        MicroContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Synchronized
    fun startMonitoring() {
        // A second start while monitoring does nothing.
        if (callback != null) {
            return
        }
        val manager = connectivity()
        // Seeds the flag from the current active network; no active network or no capabilities
        // counts as not Wi-Fi.
        wifi = manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                networkListeners.forEach { it.onNetworkAvailable() }
                // Wi-Fi listeners are told only when the new network carries Wi-Fi transport.
                if (manager.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                    wifi = true
                    wifiListeners.forEach { it.onWifiEnabled() }
                }
            }

            override fun onLost(network: Network) {
                networkListeners.forEach { it.onNetworkLost() }
                // The lost network itself is not checked; onWifiDisabled fires only if the flag
                // says Wi-Fi was on.
                if (wifi) {
                    wifi = false
                    wifiListeners.forEach { it.onWifiDisabled() }
                }
            }
        }.also { manager.registerDefaultNetworkCallback(it) }
    }

    @Synchronized
    fun stopMonitoring() {
        callback?.let { connectivity().unregisterNetworkCallback(it) }
        callback = null
    }

    fun addNetworkListener(listener: NetworkListener) {
        networkListeners.add(listener)
    }

    fun removeNetworkListener(listener: NetworkListener) {
        networkListeners.remove(listener)
    }

    fun addWifiListener(listener: WifiListener) {
        wifiListeners.add(listener)
    }

    fun removeWifiListener(listener: WifiListener) {
        wifiListeners.remove(listener)
    }
}
