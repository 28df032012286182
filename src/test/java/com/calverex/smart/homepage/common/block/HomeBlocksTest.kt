/*
 * Robolectric tests that start TvHomeActivity and then drive its blocks, either through the common
 * logic service's events and executeBlock or through event bus posts, checking what observers and
 * the home data service receive. LightRoomTab is reset before each activity is built, and restore
 * destroys the activity, resets the tab, reopens device discovery and removes every home, so one
 * test's state does not reach the next. idle advances the main looper's simulated clock, which the
 * auto scan test uses to let delayed work fire.
 */
package com.calverex.smart.homepage.common.block

import android.os.Bundle
import android.os.Looper
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.AbsHomeDataService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.bean.HomeDataWrapper
import com.calverex.smart.homepage.light.room.dpc.LightRoomTab
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.sdk.ThingSdk
import com.calverex.stencil.event.type.DevControlPanelEventModel
import com.calverex.stencil.event.type.PersonalInfoEventModel
import com.smart.tv.TvHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The blocks the light home page joins when it starts.
 */
@RunWith(RobolectricTestRunner::class)
class HomeBlocksTest {

    private val logic get() = serviceOf<AbsHomeCommonLogicService>()!!
    /**
     * The reset runs before the activity is built, so the tab starts each test in its initial
     * state.
     */
    private val home = LightRoomTab.reset().let { Robolectric.buildActivity(TvHomeActivity::class.java).setup() }

    /**
     * idleFor runs every task due within ms of simulated time; with 0, only tasks already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Adds a family, makes it current and idles so the switch is handled before the id is
     * returned.
     */
    private fun addHome(name: String): Long {
        val family = FamilyManagerCoreKit.addFamily(name, null)
        serviceOf<AbsFamilyService>()!!.switchCurrentFamily(family.homeId, name)
        idle()
        return family.homeId
    }

    @After
    fun restore() {
        home.pause().stop().destroy()
        LightRoomTab.reset()
        // The discovery flag is a stored preference that outlives the test, so it is set back to
        // false.
        ThingSecurityPreferenceGlobalUtil.set("home_device_discover_close", false)
        clearHomes()
    }

    private fun clearHomes() =
        ThingHomeDataManager.getInstance().homeList.forEach { ThingHomeDataManager.getInstance().removeHome(it.homeId) }

    @Test
    fun anActivatorPanelEventBecomesTheBlockEventTheSceneRecommendationWaitsFor() {
        val gwIds = mutableListOf<String?>()
        // A test block registered under the DevControlPanelEventModel name records the _gwId_
        // value of each bundle it runs with.
        logic.registerBlock(object : BaseLogicBlock(home.get(), "DevControlPanelEventModel") {
            override fun run(bundle: Bundle?) {
                gwIds.add(bundle?.getString("_gwId_"))
            }
        })
        // A panel event from the activator is expected to run the block with the device id;
        // comparing as a set lets repeated runs still pass.
        ThingSdk.getEventBus().post(DevControlPanelEventModel("plug-1", Bundle().apply { putString("from", "activator") }))
        assertEquals(setOf("plug-1"), gwIds.toSet())
    }

    @Test
    fun aFamilySwitchReachesTheHomeAsItsIdAndItsName() {
        val ids = mutableListOf<Long>()
        val names = mutableListOf<String>()
        logic.observeEvent<Long>("home_family", home.get()) { ids.add(it) }
        logic.observeEvent<String>("home_family_name_changed", home.get()) { names.add(it) }
        val id = addHome("Lake House")
        // Membership rather than equality, so other deliveries on these events do not fail the
        // test.
        assertTrue(id in ids)
        assertTrue("Lake House" in names)
        assertEquals("Lake House", serviceOf<AbsHomeDataService>()!!.homeDataApi().familyNameLiveData().value)
    }

    @Test
    fun aPersonalInfoChangeRefreshesTheHeadPicture() {
        // The newly logged-in user's picture is expected in the live data after the personal info
        // event.
        ThingHomeSdk.getUserInstance().loginSuccess(User().apply { uid = "u8"; sid = "s8"; headPic = "https://img.example/u8.png" })
        ThingSdk.getEventBus().post(PersonalInfoEventModel())
        idle()
        assertEquals("https://img.example/u8.png", serviceOf<AbsHomeDataService>()!!.homeDataApi().headPicLiveData().value)
    }

    @Test
    fun homeDataLoadsFailAWithoutHomeAndSucceedWithOne() {
        val results = mutableListOf<Boolean>()
        // Records each result's success flag; only the latest entry is checked after each step.
        logic.observeEvent<HomeDataWrapper>("home_data", home.get()) { results.add(it.success) }
        clearHomes()
        // With every home removed, the load is expected to fail.
        logic.executeBlock("home_data", null)
        idle()
        assertFalse(results.last())
        addHome("Barn")
        // With a current home and a load action, the load is expected to succeed.
        logic.executeBlock("home_data", Bundle().apply { putString("action", "load") })
        idle()
        assertTrue(results.last())
    }

    @Test
    fun theAutoScanRunsOnlyWithAHomeLoadedAndDiscoveryOpen() {
        val scans = mutableListOf<Boolean>()
        logic.observeEvent<Boolean>("start_auto_scan", home.get()) { scans.add(it) }
        clearHomes()
        logic.executeBlock("start_auto_scan", null)
        // 3000 ms of simulated time gives any delayed scan a chance to fire; without a home, none
        // is expected.
        idle(3000)
        assertTrue(scans.isEmpty())

        addHome("Loft")
        // home_data runs so that a home is loaded, then discovery is closed; still no scan is
        // expected.
        logic.executeBlock("home_data", null)
        ThingSecurityPreferenceGlobalUtil.set("home_device_discover_close", true)
        logic.executeBlock("start_auto_scan", null)
        idle(3000)
        assertTrue(scans.isEmpty())

        ThingSecurityPreferenceGlobalUtil.set("home_device_discover_close", false)
        // With discovery reopened and a type list passed, at least one scan is expected to be
        // reported.
        logic.executeBlock("start_auto_scan", Bundle().apply { putString("type", "normal,mesh") })
        idle(3000)
        assertTrue(scans.isNotEmpty())
    }
}
