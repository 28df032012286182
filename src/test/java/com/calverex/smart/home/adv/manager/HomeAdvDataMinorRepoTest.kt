/*
 * Robolectric tests that seed the current home with room 9902 holding two devices, run
 * HomeAdvDataMinorRepo.fusion over room and dashboard cards, and check the beans fusion fills into
 * each card's data. setUp adds the home only when it is missing and records that in homeAdded, so
 * tearDown removes the home only if the test created it. The room and both devices are removed
 * unconditionally. Both methods end with a device data refresh, so the repository reads the seeded
 * store during the test and the cleaned store afterwards.
 */
package com.calverex.smart.home.adv.manager

import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.adv.api.bean.DpDashBoardCardBean
import com.calverex.smart.home.adv.api.bean.RoomCardBean
import com.calverex.smart.home.adv.api.bean.RoomCardSubBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.ProductBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeAdvDataMinorRepoTest {

    /**
     * Read on each access, so it follows whatever home the family service currently reports; the
     * !! throws if no family service is registered.
     */
    private val homeId get() = serviceOf<AbsFamilyService>()!!.currentHomeId
    private var homeAdded = false

    @Before
    fun setUp() {
        val data = ThingHomeSdk.getDataInstance()
        homeAdded = data.getHomeBean(homeId) == null
        if (homeAdded) data.putHome(HomeBean().apply { homeId = this@HomeAdvDataMinorRepoTest.homeId })
        data.getHomeBean(homeId).rooms.add(RoomBean().apply { roomId = 9902L; name = "Den" })
        val product = ProductBean().apply {
            // Only dp 1 gets a schema, a value type with a unit, and that unit is what the
            // dashboard expects for dp 1 points; dp 2 has no schema entry.
            schemaInfo.schemaMap["1"] = SchemaBean().apply { id = "1"; property = "{\"type\":\"value\",\"unit\":\"℃\"}" }
        }
        data.putDevice(homeId, 9902L, DeviceBean().apply {
            // dp 1 holds 21 and dp 2 holds true; the dashboard below expects them as the strings
            // "21" and "true".
            devId = "th-1"; name = "Thermometer"; isOnline = true; productBean = product; dps = mapOf("1" to 21, "2" to true)
        })
        // plug-2 has no dps and no product, so its dp 9 point is expected to show "--" with an
        // empty unit.
        data.putDevice(homeId, 9902L, DeviceBean().apply { devId = "plug-2"; name = "Plug" })
        serviceOf<AbsDeviceDataService>()!!.getDeviceDataApi().refresh()
    }

    @After
    fun tearDown() {
        val data = ThingHomeSdk.getDataInstance()
        data.removeDevice("th-1")
        data.removeDevice("plug-2")
        data.getHomeBean(homeId)?.rooms?.removeAll { it.roomId == 9902L }
        if (homeAdded) data.removeHome(homeId)
        serviceOf<AbsDeviceDataService>()!!.getDeviceDataApi().refresh()
    }

    /**
     * Builds a room card rule whose id is "r" followed by the type number.
     */
    private fun rule(type: Int) = RoomCardSubBean().apply { this.type = type; id = "r$type" }

    private fun point(devId: String, dpId: String) = DeviceDpDataCardBean().apply { deviceId = devId; this.dpId = dpId }

    @Test
    fun roomCardCountsUnitsAndDashboardPagesThreePoints() {
        // Card type 6 with content id "9902" points the room card at the seeded room; its three
        // rules are two scene rules and one light-scene rule.
        val room = HomeCardData(cardId = 1, cardType = 6, cardStyle = 2, cardContentId = "9902",
            rules = arrayListOf(rule(RoomCardSubBean.TYPE_SCENE), rule(RoomCardSubBean.TYPE_SCENE), rule(RoomCardSubBean.TYPE_LIGHT_SCENE)))
        val dashboard = HomeCardData(cardId = 2, cardType = 9, cardStyle = 3).apply {
            // Four points, one of them a repeat of th-1 dp 1 and one a dp the plug lacks; all four
            // are expected back in order, including the repeat.
            cardInfo.dataPointList = listOf(point("th-1", "1"), point("th-1", "2"), point("plug-2", "9"), point("th-1", "1"))
        }
        // runBlocking waits for fusion to finish before the cards' data is read.
        runBlocking { HomeAdvDataMinorRepo().fusion(arrayListOf(room, dashboard)) }

        // light scenes need the whole-house shortcut: two scene rules (2 units each) and two devices
        val roomBean = room.data as RoomCardBean
        assertEquals(listOf(1, 1, 0, 0), roomBean.roomCardSubBeans.map { it.type })
        // The last two entries are one per device, with the device id after a dev- prefix; they
        // are compared as a set, so their order is free.
        assertEquals(setOf("dev-th-1", "dev-plug-2"), roomBean.roomCardSubBeans.drop(2).map { it.id }.toSet())
        assertEquals(2, roomBean.pageSize)
        assertEquals("2 scenes, 2 devices", roomBean.hint)

        val pages = (dashboard.data as DpDashBoardCardBean).pageList
        // Four points at three per page give pages of sizes 3 and 1.
        assertEquals(listOf(3, 1), pages.map { it.list.size })
        assertEquals(listOf("21" to "℃", "true" to null, "--" to "", "21" to "℃"),
            pages.flatMap { it.list }.map { it.dpValue to it.dpValueUnit })
    }

    @Test
    fun roomCardChangesWhenADeviceIsRenamed() {
        // Each call builds a fresh card and runs fusion on it alone, so two calls produce
        // independently built beans.
        fun roomCard(): RoomCardBean {
            val card = HomeCardData(cardId = 1, cardType = 6, cardStyle = 2, cardContentId = "9902")
            runBlocking { HomeAdvDataMinorRepo().fusion(arrayListOf(card)) }
            return card.data as RoomCardBean
        }
        val before = roomCard()
        // Two builds from unchanged data must compare equal, so hasSameContent must not rely on
        // object identity.
        assertTrue(before.hasSameContent(roomCard()))

        // Putting plug-2 again with the same id and a new name replaces it; the refresh lets the
        // next fusion see the rename.
        ThingHomeSdk.getDataInstance().putDevice(homeId, 9902L, DeviceBean().apply { devId = "plug-2"; name = "Desk plug" })
        serviceOf<AbsDeviceDataService>()!!.getDeviceDataApi().refresh()

        assertFalse(before.hasSameContent(roomCard()))
    }
}
