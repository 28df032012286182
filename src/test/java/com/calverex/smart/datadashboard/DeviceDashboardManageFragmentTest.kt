/*
 * Drives the dashboard card management screen inside DeviceListActivity under Robolectric,
 * checking that a reorder or a deletion is written back to DeviceDashBoardRepository on save.
 * setUp creates a family with two rooms, switches to it and puts one online device into the second
 * room; tearDown switches back to the family that was current before and removes the created home.
 * Each test seeds the repository under its own card id and opens the device list through the
 * router. It then loads that card's data points into the activity-scoped DeviceDashBoardModel,
 * navigates to the manage fragment and acts on its RecyclerView. The main looper is idled after
 * each navigation and click so that work queued on it runs before the assertions.
 */
package com.calverex.smart.datadashboard

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.datadashboard.fragment.DeviceDashboardManageFragment
import com.calverex.smart.datadashboard.model.DeviceDashBoardAction
import com.calverex.smart.datadashboard.model.DeviceDashBoardModel
import com.calverex.smart.datadashboard.repo.DeviceDashBoardRepository
import com.calverex.smart.device.management.DeviceListActivity
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceDashboardManageFragmentTest {

    /**
     * Looked up again on every access rather than cached; the !! makes a missing family service
     * fail the test at once.
     */
    private val family get() = serviceOf<AbsFamilyService>()!!
    private var homeId = 0L
    /**
     * Both are recorded in setUp so tearDown can put back whichever family was current before the
     * test.
     */
    private var previousHome = 0L
    private var previousName: String? = null

    @Before
    fun setUp() {
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        // The device below goes into the room at index 1 of this home's room list, so the list
        // needs at least two rooms, hence both names.
        homeId = FamilyManagerCoreKit.addFamily("Meter flat", listOf("Hall", "Cellar")).homeId
        family.switchCurrentFamily(homeId, "Meter flat")
        val data = ThingHomeSdk.getDataInstance()
        data.putDevice(homeId, data.getHomeRoomList(homeId)[1].roomId, DeviceBean().apply { devId = "meter-1"; name = "Meter"; isOnline = true })
    }

    @After
    fun tearDown() {
        family.switchCurrentFamily(previousHome, previousName)
        ThingHomeSdk.getDataInstance().removeHome(homeId)
    }

    @Test
    fun savingKeepsTheDraggedOrderAndLeavesThePage() {
        // Cards are stored per card id, so this test and the deletion test use different ids (4101
        // and 4102) and each starts from only its own seeded rows.
        DeviceDashBoardRepository.cards(CARD).addAll(listOf(dp(1L, "temp"), dp(2L, "humidity")))
        // A plain activity acts as the router's caller; the intent it would start is then read
        // back from its shadow and used to build DeviceListActivity.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.execute(UrlRouter.makeBuilder(home, "wholehouse_devicelist"))
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val model = ViewModelProvider(activity).get(DeviceDashBoardModel::class.java)
        // The model is taken with the activity as owner, so the manage fragment is expected to
        // share this instance and the list loaded into it here.
        model.deviceId = CARD
        model.sendAction(DeviceDashBoardAction.GetDeviceDashBoardDpList(CARD))
        val nav = activity.findNavController(R.id.nav_host_devlist_fragment)
        // The list opens on its manage destination first; checking the label pins where the
        // navigation below starts from.
        assertEquals(activity.getString(R.string.devicelist_manage_title), nav.currentDestination!!.label)
        nav.navigate(R.id.fragment_device_dashboard_manage)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.diyhome_device_dashboard_list_home_title), nav.currentDestination!!.label)

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_devlist_fragment)!!
            .childFragmentManager.primaryNavigationFragment as DeviceDashboardManageFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // RecyclerView creates no view holders until it is measured and laid out; the 1000 by 2000
        // box gives both rows room, so positions 0 and 1 both have holders.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        // Swapping the holders at positions 0 and 1 stands in for dragging the first row below the
        // second, turning temp, humidity into humidity, temp.
        fragment.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1))
        fragment.requireView().findViewById<android.view.View>(R.id.tvSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Saving wrote the dragged order into the repository and returned to the device list home
        // destination.
        assertEquals(listOf("humidity", "temp"), DeviceDashBoardRepository.cards(CARD).map { it.dpId })
        assertEquals(R.id.fragment_devicelist_home, nav.currentDestination!!.id)
    }

    @Test
    fun deletingTheLastRowAndSavingLeavesTheCardEmpty() {
        // Only one row is seeded, so deleting it empties the card.
        DeviceDashBoardRepository.cards(EMPTIED_CARD).add(dp(3L, "power"))
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.execute(UrlRouter.makeBuilder(home, "wholehouse_devicelist"))
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val model = ViewModelProvider(activity).get(DeviceDashBoardModel::class.java)
        model.deviceId = EMPTIED_CARD
        model.sendAction(DeviceDashBoardAction.GetDeviceDashBoardDpList(EMPTIED_CARD))
        val nav = activity.findNavController(R.id.nav_host_devlist_fragment)
        nav.navigate(R.id.fragment_device_dashboard_manage)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_devlist_fragment)!!
            .childFragmentManager.primaryNavigationFragment as DeviceDashboardManageFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)

        // The delete button only opens a confirmation dialog; the row is removed once its confirm
        // button is clicked.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.dashboardDpDelete).performClick()
        val confirm = ArrayList<android.view.View>()
        ShadowDialog.getLatestDialog().window!!.decorView
            .findViewsWithText(confirm, activity.getString(R.string.thing_confirm), android.view.View.FIND_VIEWS_WITH_TEXT)
        confirm.single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The adapter is already empty before saving; the assertion after saving checks that an
        // empty list is written to the repository too.
        assertEquals(0, list.adapter!!.itemCount)
        fragment.requireView().findViewById<android.view.View>(R.id.tvSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<String>(), DeviceDashBoardRepository.cards(EMPTIED_CARD).map { it.dpId })
    }

    /**
     * Builds a card row for the meter-1 device put into the home in setUp; itemId becomes the row
     * id and dpId is the value the assertions compare.
     */
    private fun dp(itemId: Long, dpId: String) = DeviceDpDataCardBean().apply {
        id = itemId
        deviceId = "meter-1"
        this.dpId = dpId
    }

    private companion object {
        const val CARD = 4101L
        const val EMPTIED_CARD = 4102L
    }
}
