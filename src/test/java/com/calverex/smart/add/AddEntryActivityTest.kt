/*
 * Robolectric tests for the add-entry screen that picks home cards, and for the home model that
 * saves them. setUp creates a family with the rooms Study and Kitchen, makes it current and puts
 * one device in each room. tearDown restores the previous family and clears the model's list, its
 * preference and the saved cards. The settle helper alternates short sleeps with idle time on the
 * looper, and rows measures the visible pager page so its list has children to read. The tests
 * cover choosing a device and saving its card, reading an added card back from the local store,
 * and a room filter dialog that survives activity recreation.
 */
package com.calverex.smart.add

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.adv.HomeModel
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddEntryActivityTest {

    /**
     * Looks the family service up on every access. The !! fails the test if no service is
     * registered.
     */
    private val family get() = serviceOf<AbsFamilyService>()!!
    private var homeId = 0L
    private var previousHome = 0L
    private var previousName: String? = null

    @Before
    fun setUp() {
        // The previous home and name are kept so tearDown can switch back to them.
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        homeId = FamilyManagerCoreKit.addFamily("Flat", listOf("Study", "Kitchen")).homeId
        family.switchCurrentFamily(homeId, "Flat")
        val data = ThingHomeSdk.getDataInstance()
        val rooms = data.getHomeRoomList(homeId)
        // The lamp goes into the first room (Study) and the kettle into the second (Kitchen).
        data.putDevice(homeId, rooms[0].roomId, DeviceBean().apply { devId = "lamp-9"; name = "Desk lamp" })
        data.putDevice(homeId, rooms[1].roomId, DeviceBean().apply { devId = "kettle-9"; name = "Kettle" })
    }

    @After
    fun tearDown() {
        family.switchCurrentFamily(previousHome, previousName)
        ThingHomeSdk.getDataInstance().removeHome(homeId)
        HomeModel.list.clear()
        // Blanks the preference keyed by this home's id.
        PreferencesUtil.set("homeadv-$homeId", "")
        val cleared = CountDownLatch(1)
        HomeModel.business.saveCards(emptyList(), object : SimpleCallback<ArrayList<HomeCardData>> {
            override fun onSuccess(result: ArrayList<HomeCardData>) = cleared.countDown()

            override fun onFailure(errorCode: String?, errorMsg: String?) = cleared.countDown()
        })
        // Waits up to two seconds for either callback. The result of the wait is not checked.
        cleared.await(2, TimeUnit.SECONDS)
    }

    /**
     * Six rounds of a 60 ms sleep followed by 500 ms of looper time, so work from other threads
     * can post and delayed tasks then run.
     */
    private fun settle(activity: Activity) = repeat(6) {
        Thread.sleep(60)
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(500))
    }

    /** The rows the pager page on screen shows. */
    private fun rows(activity: AddEntryActivity): List<View> {
        // The pager's first child is the RecyclerView that holds its pages. The page on screen is
        // the holder at currentItem.
        val pages = activity.binding.pager.getChildAt(0) as RecyclerView
        val page = pages.findViewHolderForAdapterPosition(activity.binding.pager.currentItem)!!.itemView as ViewGroup
        val list = page.getChildAt(0) as RecyclerView
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its row
        // views. Before layout, childCount is zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.name() = findViewById<TextView>(com.calverex.smart.home.adv.R.id.name).text.toString()

    @Test
    fun selectsADeviceAndItsCardReachesTheHomeCards() {
        // An empty data list means no entry starts out chosen.
        val intent = Intent().putExtra("data", arrayListOf<AddEntryBean>())
        val controller = Robolectric.buildActivity(AddEntryActivity::class.java, intent).setup()
        val activity = controller.get()
        settle(activity)

        assertTrue(activity.binding.tabNormal.isSelected)
        // The normal tab lists the family's rooms in the order they were created.
        assertEquals(listOf("Study", "Kitchen"), rows(activity).map { it.name() })

        activity.binding.tabDevice.performClick()
        settle(activity)
        assertTrue(activity.binding.tabDevice.isSelected)
        assertEquals(listOf("Desk lamp", "Kettle"), rows(activity).map { it.name() })
        // The status line is the filter-result string formatted with the two devices.
        assertEquals(activity.getString(com.calverex.smart.home.adv.R.string.home_adv_card_filter_result, 2), activity.binding.status.text.toString())
        val lamp = rows(activity).first { it.name() == "Desk lamp" }
        lamp.performClick()
        settle(activity)
        // The rows are looked up again after settle, so the check reads the lamp row as it is now
        // bound.
        assertTrue(rows(activity).first { it.name() == "Desk lamp" }.findViewById<View>(com.calverex.smart.home.adv.R.id.status).isSelected)

        activity.binding.complete.performClick()
        settle(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("UNCHECKED_CAST")
        val chosen = shadowOf(activity).resultIntent.getSerializableExtra("data") as ArrayList<AddEntryBean>
        // The entry key is the card type and the content id joined by an underscore, here type 7
        // and lamp-9.
        assertEquals(listOf("7_lamp-9"), chosen.map { it.key })

        // the home page saves the chosen entries as its cards
        var saved: List<HomeCardData>? = null
        // Each chosen entry becomes a card of its own type and content id, with style 2.
        HomeModel.saveCardList(chosen.map { HomeCardData(cardType = it.type, cardStyle = 2, cardContentId = it.contentId) },
            object : SimpleCallback<ArrayList<HomeCardData>> {
                override fun onSuccess(result: ArrayList<HomeCardData>) {
                    saved = result
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) = Unit
            })
        // Runs up to 20 settle rounds, stopping once the save callback has set the result.
        repeat(20) { if (saved == null) settle(activity) }
        assertEquals("lamp-9", saved!!.single().cardContentId)
        // Saving assigns a positive card id.
        assertTrue(saved!!.single().cardId > 0)
        assertTrue(HomeModel.list.any { it.cardContentId == "lamp-9" && it.cardType == 7 })
    }

    @Test
    fun anAddedCardIsInTheHomeCardsReadBackFromTheLocalStore() {
        // Waits up to two seconds for the add to succeed. A failure leaves the count unchanged, so
        // the assertion fails.
        val added = CountDownLatch(1)
        HomeModel.addCard(listOf(HomeCardData(cardType = 7, cardStyle = 2, cardContentId = "kettle-9")),
            object : SimpleCallback<Boolean> {
                override fun onSuccess(result: Boolean) = added.countDown()

                override fun onFailure(errorCode: String?, errorMsg: String?) = Unit
            })
        assertTrue(added.await(2, TimeUnit.SECONDS))

        // Reloads HomeModel.list from the local store. tearDown cleared the list, so kettle-9 can
        // only come from the store.
        HomeModel.getCardListLocal()
        assertEquals(listOf("kettle-9"), HomeModel.list.map { it.cardContentId })
    }

    @Test
    fun theRoomFilterKeepsItsRoomsAndAnswersThePageWhenThePageIsRecreated() {
        val intent = Intent().putExtra("data", arrayListOf<AddEntryBean>())
        val controller = Robolectric.buildActivity(AddEntryActivity::class.java, intent).setup()
        settle(controller.get())
        controller.get().binding.tabDevice.performClick()
        settle(controller.get())
        controller.get().binding.filterContainer.performClick()
        settle(controller.get())

        // Recreating the activity restores the filter dialog fragment by its tag.
        controller.recreate()
        settle(controller.get())
        val filter = controller.get().supportFragmentManager.findFragmentByTag("DeviceFilterFragment") as DialogFragment
        val dialog = filter.dialog as AlertDialog
        val shared = controller.get().getString(com.calverex.smart.home.adv.R.string.home_adv_filter_shared)
        // The filter lists both rooms followed by the shared entry.
        assertEquals(listOf("Study", "Kitchen", shared), (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
        // Picks the first room (Study) and confirms. The view model then reports one active
        // condition.
        dialog.listView.performItemClick(null, 0, 0)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(controller.get())
        assertEquals(1, controller.get().viewModel.conditionCount.value)
    }
}
