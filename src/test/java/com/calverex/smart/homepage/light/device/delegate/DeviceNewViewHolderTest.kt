/*
 * Builds small device cards for the rows that LightRoomDataSource loads for one room, then checks
 * each card's name, its offline badge and what a tap on the offline card opens. The home has one
 * room with an online "Lamp" and an offline "Strip". Each row gets its own inflated card layout
 * and a holder made with the default list config's convert logic. The test expects the rows in the
 * order the devices were stored, the offline view hidden for the online device and visible for the
 * offline one, and a dialog titled with the offline device's name after its card is clicked.
 */
package com.calverex.smart.homepage.light.device.delegate

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.bean.RoomDeviceBean
import com.calverex.smart.homepage.light.room.dpc.plugin.LightRoomDataSource
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uibizcomponents.home.devicecard.HomeDeviceCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceNewViewHolderTest {

    @After
    fun tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun roomDeviceCardsShowTheStoreDevicesAndAnOfflineOneOpensTheShortcutDialog() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            rooms.add(RoomBean().apply { roomId = ROOM; name = "Living room" })
        })
        ThingHomeSdk.getDataInstance().putDevice(HOME, ROOM, DeviceBean().apply { devId = "lamp"; name = "Lamp"; iconUrl = "https://icons.invalid/lamp.png"; setIsOnline(true) })
        ThingHomeSdk.getDataInstance().putDevice(HOME, ROOM, DeviceBean().apply { devId = "strip"; name = "Strip"; iconUrl = "https://icons.invalid/strip.png"; setIsOnline(false) })
        var rows = emptyList<RoomDeviceBean>()
        // rows is read right after this call, so the test relies on the callback running before
        // loadRoomDevices returns; otherwise no holders are built and the name check fails.
        LightRoomDataSource().loadRoomDevices(HOME, ROOM) { rows = it }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Convert logic from a builder with no options set, so the cards use the default
        // conversion.
        val convert = DeviceListConfig.Builder().build().convertLogic
        val holders = rows.map { row ->
            val item = LayoutInflater.from(activity)
                .inflate(R.layout.homepage_light_device_list_device_card_small, null) as ViewGroup
            DeviceNewViewHolder.createHolder(item, convert, null).also { it.bindData(row.roomId, row.uiBean, null) }
        }
        // The names compare in row order: the lamp first, then the strip.
        assertEquals(listOf("Lamp", "Strip"), holders.map { (it.card as HomeDeviceCardView).deviceName.toString() })
        assertEquals(View.GONE, holders[0].card.uiConfig.offlineViewVisible)
        // Index 1 is the strip, the device stored as offline.
        assertEquals(View.VISIBLE, holders[1].card.uiConfig.offlineViewVisible)

        holders[1].itemView.performClick()
        // getLatestDialog returns the most recent dialog created in this test, which the click is
        // expected to have shown.
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        assertEquals("Strip", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
    }

    private companion object {
        const val HOME = 9201L
        const val ROOM = 9202L
    }
}
