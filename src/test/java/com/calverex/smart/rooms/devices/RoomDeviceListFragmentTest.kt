/*
 * Drives the room device list fragment inside a bare fragment activity, feeding it homes, rooms
 * and devices through the shared home data store and the relation and device data services. Each
 * test seeds a home, makes it the current relation and refreshes device data, and only then calls
 * showRoom to attach the fragment for one room id. The list is diffed off the main thread, so
 * assertions go through settle, which idles the looper, waits in real time and lays out again
 * until a condition holds. Every activity built is kept in pages, so tearDown can destroy it and
 * then reset the shared stores for later tests.
 */
package com.calverex.smart.rooms.devices

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.panelcaller.PanelActivity
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uibizcomponents.home.devicecard.HomeDeviceCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RoomDeviceListFragmentTest {

    /**
     * Controllers for every activity that showRoom builds. tearDown walks this list to destroy the
     * pages, so a test that closes one itself takes it out first to avoid a second destroy.
     */
    private val pages = mutableListOf<ActivityController<FragmentActivity>>()

    @After
    fun tearDown() {
        pages.forEach { it.pause().stop().destroy() }
        // Pages are destroyed before the shared data is reset, so no attached fragment is still
        // observing it.
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
        // Refreshes again after the home is gone, mirroring the refresh each test makes after
        // seeding.
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()
    }

    @Test
    fun roomPageListsTheRoomsDevicesAndFollowsAddedAndRemovedOnes() {
        val data = ThingHomeSdk.getDataInstance()
        data.putHome(HomeBean().apply {
            homeId = HOME
            rooms.add(RoomBean().apply { roomId = LIVING; name = "Living room" })
            rooms.add(RoomBean().apply { roomId = KITCHEN; name = "Kitchen" })
        })
        data.putDevice(HOME, LIVING, DeviceBean().apply { devId = "room-lamp"; name = "Lamp"; setIsOnline(true) })
        data.putDevice(HOME, KITCHEN, DeviceBean().apply { devId = "room-kettle"; name = "Kettle"; setIsOnline(true) })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        // The refresh comes after the relation change and before showRoom, so the seeded home is
        // in place when the fragment is created.
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()

        val fragment = showRoom(LIVING)

        // deviceNames polls until the cards equal the expected list, then returns what it last
        // saw. A mismatch therefore fails here and shows the actual names.
        assertEquals(listOf("Lamp"), deviceNames(fragment.requireView(), listOf("Lamp")))

        // The device is added while the page is open, with no new refresh, so the list must follow
        // the store live and put Strip after Lamp.
        data.putDevice(HOME, LIVING, DeviceBean().apply { devId = "room-strip"; name = "Strip"; setIsOnline(true) })
        assertEquals(listOf("Lamp", "Strip"), deviceNames(fragment.requireView(), listOf("Lamp", "Strip")))

        // The device is removed by id alone, and the page must drop the Lamp card and keep Strip.
        data.removeDevice("room-lamp")
        assertEquals(listOf("Strip"), deviceNames(fragment.requireView(), listOf("Strip")))
    }

    @Test
    fun anEmptyRoomOffersItsAdminToAddADevice() {
        // homeMode goes straight into the home bean; the tests expect 2 to show the add row and 0
        // to hide it.
        val button = addDeviceRow(homeMode = 2)
        // Kitchen holds no devices, so the row's label carries the room name.
        assertEquals("Add a device to Kitchen", button.text.toString())
        assertEquals(View.VISIBLE, button.visibility)
    }

    @Test
    fun aPlainMemberSeesNoAddButton() {
        assertEquals(View.GONE, addDeviceRow(homeMode = 0).visibility)
    }

    @Test
    fun aClosedRoomPageNoLongerReloadsOnFamilyInfo() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            rooms.add(RoomBean().apply { roomId = LIVING; name = "Den" })
        })
        ThingHomeSdk.getDataInstance().putDevice(HOME, LIVING, DeviceBean().apply { devId = "den-lamp"; name = "Lamp"; setIsOnline(true) })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()
        val fragment = showRoom(LIVING)
        assertEquals(listOf("Lamp"), deviceNames(fragment.requireView(), listOf("Lamp")))
        // Closes the page and removes its controller from pages so tearDown does not destroy it
        // again. The fragment object stays reachable for the observer below.
        pages.removeAt(0).pause().stop().destroy()

        var loads = 0
        // observeForever delivers the current room id once at once, so 1 is the baseline. A closed
        // page that still reacted to the family info event would push the count past 1.
        fragment.viewModel.getRoomIdLiveData().observeForever { loads++ }
        val logic = serviceOf(AbsHomeCommonLogicService::class)!!
        logic.sendEvent("home_family_info_complete", 1)
        // Three virtual seconds let any delayed reaction to the event run before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The event is sticky; later tests' home pages must not get it.
        logic.clearCache("home_family_info_complete")

        assertEquals(1, loads)
    }

    /**
     * Seeds a home holding only an empty Kitchen with the given homeMode, opens that room and
     * polls until the add row exists. It throws AssertionError if twenty settle rounds pass
     * without the row appearing.
     */
    private fun addDeviceRow(homeMode: Int): TextView {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            this.homeMode = homeMode
            rooms.add(RoomBean().apply { roomId = KITCHEN; name = "Kitchen" })
        })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()
        val root = showRoom(KITCHEN).requireView()
        var button: TextView? = null
        settle(root) { button = root.findViewById(R.id.tv_add_device); button != null }
        return button ?: throw AssertionError("no add device row")
    }

    @Test
    fun aDeviceRowClickOpensItsPanelAndAnUnknownDeviceIsToldOf() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            rooms.add(RoomBean().apply { roomId = LIVING; name = "Hall" })
        })
        ThingHomeSdk.getDataInstance().putDevice(HOME, LIVING, DeviceBean().apply {
            devId = "hall-fan"; name = "Fan"; setIsOnline(true); dps = mutableMapOf<String, Any>("1" to true)
        })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()
        val root = showRoom(LIVING).requireView()

        // The list fills asynchronously, so this waits for at least one card before clicking.
        settle(root) { cards(root).isNotEmpty() }
        var row: View = cards(root).first()
        // Climbs from the card to the direct child of the RecyclerView, so the click lands on the
        // item view itself.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric records started activities instead of launching them, so the recorded intent
        // is turned into a PanelActivity by hand.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PanelActivity::class.java.name, intent.component!!.className)
        val panel = Robolectric.buildActivity(PanelActivity::class.java, intent).setup().get()
        // Expects the device name, its online state and the single data point set in dps above,
        // written as key: value.
        assertEquals(listOf("Fan", "online", "1: true"), panel.lines)

        // Sends the same click event with an id that no stored device has.
        serviceOf(AbsHomeCommonLogicService::class)!!.sendEvent("home_device_click", Bundle().apply { putString("id", "dev-gone") })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Device removed", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Attaches a fresh fragment for roomId to a new activity with commitNow, so its view exists on
     * return. The controller is saved in pages for tearDown.
     */
    private fun showRoom(roomId: Long): RoomDeviceListFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { pages.add(it) }.get()
        val fragment = RoomDeviceListFragment().apply { arguments = Bundle().apply { putLong("roomId", roomId) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Lets the page load (the list is diffed off the main thread) until done says so. */
    private fun settle(root: View, done: () -> Boolean) {
        // Runs up to twenty rounds of 1.5 virtual seconds plus 20 real milliseconds each. done is
        // checked first, so a condition that already holds costs nothing. If the condition is
        // never met, settle simply returns and the caller's assert fails.
        repeat(20) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            // The real sleep gives the background diff time to post its result, and the idle call
            // that follows runs it.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            // An exact 1080 by 1920 measure and layout makes the RecyclerView bind its rows, and
            // only then can cards find them.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
        }
    }

    private fun deviceNames(root: View, expected: List<String>): List<String> {
        var names = emptyList<String>()
        settle(root) { names = cards(root).map { it.deviceName.toString() }; names == expected }
        return names
    }

    /**
     * Searches the view tree depth first in child order, so names come out in the list's display
     * order.
     */
    private fun cards(view: View): List<HomeDeviceCardView> = when (view) {
        is HomeDeviceCardView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { cards(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        /**
         * Fixed ids shared by all tests; tearDown removes HOME by this id.
         */
        const val HOME = 7411L
        const val LIVING = 7412L
        const val KITCHEN = 7413L
    }
}
