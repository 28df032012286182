/*
 * Checks how LightRoomManager selects a room for the family set in LightFamilyManager.homeId. A
 * known room id is reported together with its group name, and an unknown or removed id falls back
 * to the first listed room. The listener appends each reported (room, group name) pair to
 * `selected`, so each assertion reads the newest entry. tearDown releases the manager and clears
 * the room groups and every stored home, so each test starts empty.
 */
package com.calverex.smart.light.scene.ui.manager

import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.family.bean.RoomBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LightRoomManagerTest {

    /**
     * Holds the reports in call order. The useCache flag that reaches the listener is not kept.
     */
    private val selected = mutableListOf<Pair<RoomBean?, String?>>()
    private val listener = object : LightRoomManager.RoomSelectListener {
        override fun onRoomSelected(roomBean: RoomBean?, roomGroupName: String?, useCache: Boolean) {
            selected.add(roomBean to roomGroupName)
        }
    }

    @After
    fun tearDown() {
        // Clears the manager, the room groups and all homes in the SDK data instance, because
        // these outlive a single test.
        LightRoomManager.release()
        FamilyManagerCoreKit.clearRoomGroups()
        ThingHomeSdk.getDataInstance().getHomeList().forEach { ThingHomeSdk.getDataInstance().removeHome(it.homeId) }
    }

    @Test
    fun selectsRoomOfCurrentHomeWithItsGroupAndFallsBackToFirstRoom() {
        val family = FamilyManagerCoreKit.addFamily("Home", listOf("Living room", "Kitchen", "Study"))
        // Index 2 is "Study", the third name given to addFamily.
        val study = family.rooms[2].roomId
        FamilyManagerCoreKit.putRoomGroup(family.homeId, "Floor 2", listOf(study))
        // Set before any selection, because the rooms below are expected to resolve within this
        // family.
        LightFamilyManager.homeId = family.homeId
        LightRoomManager.addRoomSelectListener(listener)

        LightRoomManager.selectRoom(study, true)
        assertEquals(study, LightRoomManager.currentRoomId)
        assertEquals("Study" to "Floor 2", selected.last().first?.roomName to selected.last().second)

        // An unknown room id falls back to the first room listed (grouped rooms come first).
        LightRoomManager.selectRoom(-5L, false)
        // No room has id -5. Study is the only grouped room, so it is listed first and becomes the
        // fallback.
        assertEquals("Study", selected.last().first?.roomName)

        // A room removed through the family kit is gone from the selection.
        var removed = false
        // The callback stores its result in `removed`, which is asserted later. That assert
        // expects the removal to have completed by then, with no looper idling in between.
        FamilyManagerCoreKit.getRoomUseCase().removeRoom(family.homeId, study, object :
            com.calverex.smart.family.callback.IFamilyDataCallback<Boolean> {
            override fun onSuccess(result: Boolean) { removed = result }
            override fun onError(errorCode: String, errorMsg: String) {}
        })
        LightRoomManager.selectRoom(study, false)
        assertEquals(true, removed)
        // With Study removed, no grouped room is left, so the fallback is the first plain room,
        // "Living room", and it has no group name.
        assertEquals("Living room", selected.last().first?.roomName)
        assertNull(selected.last().second)
    }
}
