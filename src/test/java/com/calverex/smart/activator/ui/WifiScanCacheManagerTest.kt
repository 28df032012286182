/*
 * Robolectric test for the Wi-Fi scan cache. It feeds shadow scan results to WifiManager and
 * checks three things: callers that request before a scan completes share its one result, a
 * non-forced request returns the cached list even after the results change, and a forced request
 * scans again. The first list also shows the filtering. The input home -70, office -40, home -50
 * and an empty SSID at -30 comes out as office -40 then home -50: the empty SSID is dropped, only
 * the stronger home entry is kept, and the list is ordered strongest first.
 */
package com.calverex.smart.activator.ui

import android.app.Activity
import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import com.calverex.smart.activator.ui.kit.bean.WifiPopItem
import com.calverex.smart.activator.ui.kit.utils.WifiScanCacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WifiScanCacheManagerTest {

    /**
     * The cache is global, so it is cleared after each test to keep a cached list from reaching
     * the next one.
     */
    @After
    fun tearDown() = WifiScanCacheManager.clearCache()

    @Test
    fun callersDuringOneScanShareItsResultAndLaterOnesGetTheCache() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Wi-Fi is switched on before scanning so the scan request can run.
        manager.setWifiEnabled(true)
        val wifi = shadowOf(manager)
        wifi.setScanResults(listOf(ap("home", -70), ap("office", -40), ap("home", -50), ap("", -30)))
        val first = mutableListOf<List<WifiPopItem.WifiItem>>()

        // Both forced requests are made before the looper runs. Each callback receives the same
        // filtered list.
        WifiScanCacheManager.requestWifiItems(activity, true) { first += it }
        WifiScanCacheManager.requestWifiItems(activity, true) { first += it }
        shadowOf(Looper.getMainLooper()).idle()
        val expected = listOf(WifiPopItem.WifiItem("office", -40), WifiPopItem.WifiItem("home", -50))
        assertEquals(listOf(expected, expected), first)

        wifi.setScanResults(listOf(ap("cafe", -60)))
        var cached: List<WifiPopItem.WifiItem>? = null
        // Not forcing returns the cached office and home list, even though the scan results now
        // hold only the cafe entry.
        WifiScanCacheManager.requestWifiItems(activity, false) { cached = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(expected, cached)

        // Forcing scans again and picks up the cafe entry.
        WifiScanCacheManager.requestWifiItems(activity, true) { cached = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(WifiPopItem.WifiItem("cafe", -60)), cached)
    }

    /**
     * Builds a scan result with just an SSID and a signal level.
     */
    private fun ap(ssid: String, level: Int) = ScanResult().apply {
        SSID = ssid
        this.level = level
    }
}
