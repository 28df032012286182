/*
 * Robolectric tests that run three home page blocks directly against a family named Cabin, which
 * is made current before each test: mesh creation, beacon watching and the device limit. The mesh
 * and beacon results are polled with waitFor, which makes up to 100 checks 20 ms apart, about two
 * seconds. waitFor returns as soon as a check passes and never fails by itself; the assertions
 * that follow do. restore destroys the activity, removes the cached limit for this home and
 * removes every home.
 */
package com.calverex.smart.homepage.common.block

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.ble.ThingBeaconManager
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.common.block.common.DeviceLimitBlock
import com.calverex.smart.homepage.common.block.inner.BeaconStatusUpdateBlock
import com.calverex.smart.homepage.common.block.inner.BleMeshCreateBlock
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRuleBlocksTest {

    private val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val data get() = ThingHomeDataManager.getInstance()
    private var homeId = 0L

    @Before
    fun home() {
        homeId = FamilyManagerCoreKit.addFamily("Cabin", null).homeId
        serviceOf<AbsFamilyService>()!!.switchCurrentFamily(homeId, "Cabin")
    }

    @After
    fun restore() {
        owner.pause().stop().destroy()
        // The limit preference key includes the home id, so this test's id is needed to remove it.
        ThingSecurityPreferenceGlobalUtil.remove("b_device_max_allow_num_$homeId")
        data.homeList.forEach { data.removeHome(it.homeId) }
    }

    private fun waitFor(check: () -> Boolean) {
        repeat(100) { if (check()) return; Thread.sleep(20) }
    }

    @Test
    fun aHomeWithoutAMeshGetsOneAndOnlyOne() {
        val block = BleMeshCreateBlock(owner.get())
        block.run(null)
        waitFor { data.getHomeBleMeshList(homeId)!!.isNotEmpty() }
        // Runs the block again once a mesh exists; the 200 ms sleep gives any second creation time
        // to land before the count must still be 1.
        block.run(null)
        Thread.sleep(200)
        assertEquals(1, data.getHomeBleMeshList(homeId)!!.size)
    }

    @Test
    fun onlyBluetoothDevicesAreWatchedForBeacons() {
        // Only ble-1 has bit 1 set in protocolAttribute (1 shl 1 = 2), and only ble-1 is expected
        // to be watched.
        data.putDevice(homeId, 0L, DeviceBean().apply { devId = "ble-1"; protocolAttribute = 1 shl 1 })
        data.putDevice(homeId, 0L, DeviceBean().apply { devId = "wifi-1" })
        BeaconStatusUpdateBlock(owner.get()).run(null)
        // Cast to the concrete manager, which provides isWatching.
        val beacons = PluginManager.service(IThingBlePlugin::class.java).thingBeaconManager as ThingBeaconManager
        waitFor { beacons.isWatching("ble-1") }
        assertTrue(beacons.isWatching("ble-1"))
        assertFalse(beacons.isWatching("wifi-1"))
    }

    @Test
    fun theDeviceLimitIsTheFamilysCachedOneElse200() {
        val logic = serviceOf<AbsHomeCommonLogicService>()!!
        val limits = mutableListOf<Int>()
        logic.observeEvent<Int>("device_limit", owner.get()) { limits.add(it) }
        logic.registerBlock(DeviceLimitBlock(logic, owner.get()))
        // Nothing is cached for the home yet, so the first result is expected to be 200.
        logic.executeBlock("device_limit", Bundle().apply { putString("action", "get") })
        // Once 50 is cached for this home, a run with no bundle is expected to report 50, giving
        // [200, 50].
        ThingSecurityPreferenceGlobalUtil.set("b_device_max_allow_num_$homeId", 50)
        logic.executeBlock("device_limit", null)
        assertEquals(listOf(200, 50), limits)
    }
}
