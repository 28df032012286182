/*
 * Checks two parts of LightRoomDataSource: loading one room's devices from the home store, and the
 * room filter that trims a list of home items in place. The home has a living room holding "lamp"
 * and a kitchen holding "strip". Loading the living room yields only the lamp's title, and an id
 * the home has no room for yields an empty list. Given items with ids "dev-lamp" and "dev-strip",
 * filtering for the kitchen is expected to leave only "dev-strip".
 */
package com.calverex.smart.homepage.light.room.dpc.plugin

import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LightRoomDataSourceTest {

    @After
    fun tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun roomDevicesComeFromTheHomeStoreAndTheFilterKeepsTheRoomsOwn() {
        val home = HomeBean().apply {
            homeId = HOME
            rooms.add(RoomBean().apply { roomId = LIVING; name = "Living room" })
            rooms.add(RoomBean().apply { roomId = KITCHEN; name = "Kitchen" })
        }
        ThingHomeSdk.getDataInstance().putHome(home)
        ThingHomeSdk.getDataInstance().putDevice(HOME, LIVING, DeviceBean().apply { devId = "lamp"; name = "Lamp" })
        ThingHomeSdk.getDataInstance().putDevice(HOME, KITCHEN, DeviceBean().apply { devId = "strip"; name = "Strip" })

        var titles = emptyList<String?>()
        // The callback replaces titles; the assertion that follows relies on it running before the
        // call returns. A row with no UI bean maps to a null title.
        LightRoomDataSource().loadRoomDevices(HOME, LIVING) { list -> titles = list.map { it.uiBean?.title } }
        assertEquals(listOf("Lamp"), titles)

        // A room the home does not hold has no devices.
        LightRoomDataSource().loadRoomDevices(HOME, 404L) { list -> titles = list.map { it.uiBean?.title } }
        // titles is replaced by an empty list rather than kept from the previous load.
        assertEquals(emptyList<String?>(), titles)

        val items = mutableListOf(
            HomeItemUIBean().apply { id = "dev-lamp" },
            HomeItemUIBean().apply { id = "dev-strip" }
        )
        // filter changes the list passed to it, which is why items is mutable and is read back
        // afterwards.
        LightRoomDataSource.roomFilter().filter(items, RoomUIBean().apply { id = KITCHEN })
        assertEquals(listOf("dev-strip"), items.map { it.id })
    }

    private companion object {
        const val HOME = 9001L
        const val LIVING = 9101L
        const val KITCHEN = 9102L
    }
}
