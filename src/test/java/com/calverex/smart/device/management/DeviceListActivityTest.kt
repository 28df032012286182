/*
 * Exercises DeviceListActivity opened through the wholehouse_devicelist route. The tests cover row
 * hints for shared and offline devices, removal of a checked device after confirming, a rename
 * made while the activity is paused, and the cap on checked rows. homeWith records the current
 * family, creates and switches to a two-room family, spreads the given devices over its rooms and
 * refreshes the device data. tearDown restores the recorded family and removes the created home.
 * openList starts the route from a plain activity and builds DeviceListActivity from the intent it
 * produced, keeping the controller for lifecycle calls.
 */
package com.calverex.smart.device.management

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceListActivityTest {

    /**
     * Kept so a test can pause and resume the activity it opened.
     */
    private lateinit var controller: ActivityController<DeviceListActivity>

    private val family get() = serviceOf(AbsFamilyService::class)!!
    /**
     * Set by homeWith, which each test calls before tearDown reads these fields.
     */
    private var home = 0L
    private var previousHome = 0L
    private var previousName: String? = null

    @After
    fun tearDown() {
        family.switchCurrentFamily(previousHome, previousName)
        ThingHomeSdk.getDataInstance().removeHome(home)
    }

    private fun openList(): DeviceListActivity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.execute(UrlRouter.makeBuilder(home, "wholehouse_devicelist"))
        val intent = shadowOf(home).nextStartedActivity
        // Fails early if the route leads to some other screen.
        assertEquals(DeviceListActivity::class.java.name, intent.component!!.className)
        controller = Robolectric.buildActivity(DeviceListActivity::class.java, intent).setup()
        // Idling lets the work queued while the activity came up run, so the rows are in place
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.devlistRecycler)
        list.measure(0, 0)
        // The RecyclerView has no child views until measured and laid out; the ten-device test
        // needs all ten rows to fit into this 2000 px height.
        list.layout(0, 0, 1000, 2000)
        // Returns only the attached child views, in layout order, not the adapter's items.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun row(activity: Activity, name: String) =
        rows(activity).first { it.findViewById<TextView>(R.id.deviceName).text.toString() == name }

    private fun homeWith(vararg devices: DeviceBean) {
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        home = FamilyManagerCoreKit.addFamily("Home", listOf("Living room", "Study")).homeId
        family.switchCurrentFamily(home, "Home")
        val data = ThingHomeSdk.getDataInstance()
        val rooms = data.getHomeRoomList(home)
        // i % rooms.size alternates between the rooms: with two rooms, devices 0, 2, 4 go to the
        // first room and 1, 3, 5 to the second.
        devices.forEachIndexed { i, device -> data.putDevice(home, rooms[i % rooms.size].roomId, device) }
        // Refreshing here means the device data already holds these devices when the activity
        // opens.
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()
    }

    @Test
    fun listRemindsOfOfflineAndSharedDevicesAndRemovesTheSelectedOne() {
        homeWith(
            DeviceBean().apply { devId = "list-lamp"; name = "Desk lamp"; isOnline = true; isShare = true },
            DeviceBean().apply { devId = "list-plug"; name = "Plug"; isOnline = false })
        val activity = openList()
        assertEquals(2, rows(activity).size)
        // A shared device shows the share hint where its room name would be.
        assertEquals(activity.getString(R.string.home_adv_device_share_hint),
            row(activity, "Desk lamp").findViewById<TextView>(R.id.roomName).text)
        val offline = row(activity, "Plug")
        assertEquals(activity.getString(R.string.devicelist_offline_remind), offline.findViewById<TextView>(R.id.statusView).text)
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.statusView).visibility)

        // Clicking a row toggles its check box; remove then acts on the checked rows.
        offline.performClick()
        assertTrue(offline.findViewById<CheckBox>(R.id.checkBox).isChecked)
        activity.findViewById<View>(R.id.devlistRemove).performClick()
        val confirm = activity.getString(R.string.thing_confirm)
        views(ShadowDialog.getLatestDialog().window!!.decorView)
            .first { it is TextView && it.text.toString() == confirm }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The unchecked shared lamp is kept, both in the SDK data and on screen.
        assertEquals(listOf("list-lamp"), ThingHomeSdk.getDataInstance().getHomeDeviceList(home).map { it.devId })
        assertEquals(listOf("Desk lamp"), rows(activity).map { it.findViewById<TextView>(R.id.deviceName).text.toString() })
    }

    @Test
    fun aDeviceRenamedElsewhereShowsItsNewNameBackOnTheList() {
        homeWith(DeviceBean().apply { devId = "list-fan"; name = "Fan"; isOnline = true })
        val activity = openList()
        row(activity, "Fan")

        // The rename happens while the activity is paused, so the new name has to be picked up on
        // resume.
        controller.pause()
        ThingHomeSdk.newDeviceInstance("list-fan").renameDevice("Ceiling fan", object : IResultCallback {
            // Throwing from onError turns a failed rename into a test failure.
            override fun onError(code: String?, error: String?) = throw AssertionError(error)
            override fun onSuccess() {}
        })
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        // row throws if no row shows the new name.
        row(activity, "Ceiling fan")
    }

    @Test
    fun noMoreThanNineDevicesAreSelectedAtOnce() {
        // Ten online devices named D0 to D9, spread over the two rooms.
        homeWith(*Array(10) { DeviceBean().apply { devId = "list-d$it"; name = "D$it"; isOnline = true } })
        val rows = rows(openList()).also { assertEquals(10, it.size) }
        rows.forEach { it.performClick() }
        // All ten rows are clicked but only nine end up checked, so the cap holds.
        assertEquals(9, rows.count { it.findViewById<CheckBox>(R.id.checkBox).isChecked })
    }

    /**
     * Flattens a view and all its descendants depth-first, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
