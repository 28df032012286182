/*
 * Checks the energy card module's large device card through the home adv card service. Tests
 * commit a device list to HomeProConowDataSource for the current family, send
 * "home_card_custom_initialized" and attach a Fragment as the home page. They then ask the service
 * for cards, default styles, the data source for card type 7 with style 8, and a controller whose
 * view is bound to one device. The cards live only while their home page is attached, so each test
 * removes its page, either directly or through shownPage in leaveHomePage. One test follows a
 * device added to a new home through the device-add event into the data source's cache.
 */
package com.calverex.smart.energy.card

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem
import com.calverex.smart.energy.card.bean.HomeProConowBean
import com.calverex.smart.energy.card.card.ConowLargeDeviceCard
import com.calverex.smart.energy.card.card.datasource.EnergyDeviceListRequestCoordinator
import com.calverex.smart.energy.card.card.datasource.HomeProConowDataSource
import com.calverex.smart.energy.card.utils.EnergyCardFamilyExt
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EnergyCardModuleAppTest {
    /**
     * The home page a test leaves attached. leaveHomePage removes it after the test so that later
     * tests start without one.
     */
    private var shownPage: Fragment? = null

    @After
    fun leaveHomePage() {
        shownPage?.let { it.parentFragmentManager.beginTransaction().remove(it).commitNow() }
    }

    @Test
    fun balconySolarDevicesGetTheLargeEnergyCard() {
        assertNotNull(MicroContext.getModuleApps().firstOrNull { it is EnergyCardModuleApp })
        HomeProConowDataSource.commitDeviceList(
            RuntimeEnvironment.getApplication(),
            EnergyCardFamilyExt.getCurrentFamilyId(),
            listOf(
                HomeDeviceListItem(devId = "solar-1", name = "Balcony solar", energyModelType = "balcony_solar", online = true),
                HomeDeviceListItem(devId = "plug-1", online = true)
            ),
            postHomeOnlyCardRefreshAfterDisk = false
        )
        UrlRouter.sendEvent("home_card_custom_initialized", Bundle())
        val service = MicroContext.findServiceByName<AbsHomeAdvCardService>(AbsHomeAdvCardService::class.java.name)!!
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val homePage = Fragment()
        // The page is committed synchronously before attachHomePage, so the service receives a
        // page that is already in a fragment manager.
        activity.supportFragmentManager.beginTransaction().add(homePage, "home").commitNow()
        service.attachHomePage(homePage)

        assertNotNull(service.getUiCards().single { it is ConowLargeDeviceCard })
        // Card type 7 gets default style 8 only for a device whose energy model type is
        // "balcony_solar"; the plain plug gets none.
        assertEquals(8, service.getDefaultCardStyle(HomeCardData(cardType = 7, cardContentId = "solar-1")))
        assertNull(service.getDefaultCardStyle(HomeCardData(cardType = 7, cardContentId = "plug-1")))
        val card = HomeCardData(cardType = 7, cardContentId = "solar-1")
        // The data source picks the device by the card's content id.
        card.data = service.getDataSource(7, 8)!!.queryContentData(card)
        assertEquals("solar-1", (card.data as HomeProConowBean).deviceItem?.devId)

        val controller = service.getUiCards().first { it is ConowLargeDeviceCard }.createController(NoActions, false)
        val view = controller.createView(FrameLayout(activity), 0)
        controller.bind(card, emptyList())
        assertEquals("Balcony solar", view.findViewById<TextView>(R.id.deviceValue).text.toString())

        // Removing the page also takes the large card out of the service's card list.
        activity.supportFragmentManager.beginTransaction().remove(homePage).commitNow()
        assertTrue(service.getUiCards().none { it is ConowLargeDeviceCard })
    }

    @Test
    fun onlyAFaultyDeviceShowsTheWarningTriangle() {
        val card = largeCard(
            HomeDeviceListItem(devId = "solar-ok", energyModelType = "balcony_solar", online = true),
            HomeDeviceListItem(devId = "solar-fault", energyModelType = "balcony_solar", online = true, fault = 1)
        )
        // fault = 1 shows the warning icon, while a device with no fault keeps it gone.
        assertEquals(View.GONE, card("solar-ok").findViewById<View>(R.id.deviceStatusIcon).visibility)
        assertEquals(View.VISIBLE, card("solar-fault").findViewById<View>(R.id.deviceStatusIcon).visibility)
    }

    @Test
    fun anOfflineCardKeepsItsFooterWhenItsRoomChanges() {
        val card = largeCard(HomeDeviceListItem(devId = "solar-off", energyModelType = "balcony_solar", online = false))
        val view = card("solar-off")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.deviceFooter).visibility)
        // roomChanged rebinds with a diff payload, which must not hide the footer that an offline
        // device shows.
        card.roomChanged()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.deviceFooter).visibility)
    }

    @Test
    fun aDeviceAddedAfterAnEarlierHomePageLeftStillReachesTheCard() {
        CloudSession.signIn()
        val family = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
        val previousHome = family.currentHomeId
        val previousName = family.currentFamilyName
        val home = FamilyManagerCoreKit.addFamily("Loft", null).homeId
        // The finally block restores the previous home, removes the added one and forgets the
        // session, even if an assertion fails.
        try {
            family.switchCurrentFamily(home, "Loft")
            UrlRouter.sendEvent("home_card_custom_initialized", Bundle())
            val service = MicroContext.findServiceByName<AbsHomeAdvCardService>(AbsHomeAdvCardService::class.java.name)!!
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val pages = listOf(Fragment(), Fragment())
            // Attaches two pages in turn and keeps, for each one, the cards that page added to the
            // service's list.
            val cards = pages.map { page ->
                val before = service.getUiCards().toList()
                activity.supportFragmentManager.beginTransaction().add(page, null).commitNow()
                service.attachHomePage(page)
                service.getUiCards().last { it is ConowLargeDeviceCard }.dataSource
                service.getUiCards().filter { it !in before }
            }
            // The second page took the home page over; the first one leaves afterwards with its cards.
            activity.supportFragmentManager.beginTransaction().remove(pages[0]).commitNow()
            // Removing only the first page's cards leaves the second page's cards registered.
            cards[0].forEach { service.removeUiCard(it) }
            // leaveHomePage removes the second page after the test.
            shownPage = pages[1]
            // Waits until a device-list request for this home can begin, then ends it at once.
            // This leaves no request open in the coordinator when the device-add event asks for
            // one.
            waitFor { EnergyDeviceListRequestCoordinator.tryBeginRequest(home.toString()) }
            EnergyDeviceListRequestCoordinator.finishRequest()

            ThingHomeDataManager.getInstance().putDevice(home, 0L, DeviceBean().apply {
                devId = "sun-new"; name = "New solar"; category = "balcony_solar"; isOnline = true
            })
            // The device-add event is expected to put the new device into the cache, which waitFor
            // polls for up to 5 seconds before the assertion.
            serviceOf<AbsHomeCommonLogicService>()!!.sendEvent("home_device_add", 1)
            waitFor { HomeProConowDataSource.isDeviceInCache(home.toString(), "sun-new") }

            assertTrue(HomeProConowDataSource.isDeviceInCache(home.toString(), "sun-new"))
        } finally {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(home)
            CloudSession.forget()
        }
    }

    /**
     * Polls every 20 ms, idling the main looper, until the condition holds or 5 seconds pass. It
     * does not fail on its own, so callers assert afterwards.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The large card of the home page over the given device list; call it with a devId to bind that device. */
    private class LargeCard(
        private val source: BaseCardDataSource,
        private val controller: BaseViewController,
        private val view: View
    ) {
        /**
         * One card object is reused, so each call rebinds the same controller and view to another
         * device.
         */
        private val card = HomeCardData(cardType = 7)

        /**
         * Queries the device's data afresh and binds with no payloads, which is a full bind.
         */
        operator fun invoke(devId: String): View {
            card.cardContentId = devId
            card.data = source.queryContentData(card)
            controller.bind(card, emptyList())
            return view
        }

        fun roomChanged() {
            val old = card.data as HomeProConowBean
            // The fresh data differs from the old only in a roomRefreshVersion one higher, for
            // example 0 to 1. diff(old) is passed as the payload for a partial rebind.
            val moved = (source.queryContentData(card) as HomeProConowBean).apply { roomRefreshVersion = old.roomRefreshVersion + 1 }
            card.data = moved
            controller.bind(card, listOf(moved.diff(old)))
        }
    }

    /**
     * Sets up the same way as the first test, but records the page in shownPage so that
     * leaveHomePage removes it.
     */
    private fun largeCard(vararg items: HomeDeviceListItem): LargeCard {
        HomeProConowDataSource.commitDeviceList(
            RuntimeEnvironment.getApplication(),
            EnergyCardFamilyExt.getCurrentFamilyId(),
            items.toList(),
            postHomeOnlyCardRefreshAfterDisk = false
        )
        UrlRouter.sendEvent("home_card_custom_initialized", Bundle())
        val service = MicroContext.findServiceByName<AbsHomeAdvCardService>(AbsHomeAdvCardService::class.java.name)!!
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val homePage = Fragment()
        activity.supportFragmentManager.beginTransaction().add(homePage, "home").commitNow()
        service.attachHomePage(homePage)
        shownPage = homePage
        val controller = service.getUiCards().first { it is ConowLargeDeviceCard }.createController(NoActions, false)
        return LargeCard(service.getDataSource(7, 8)!!, controller, controller.createView(FrameLayout(activity), 0))
    }

    /**
     * Card action callbacks that do nothing, since the tests trigger no actions.
     */
    private object NoActions : ICardActionController {
        override fun editHome(index: Int, distance: Int) {}
        override fun addCard() {}
        override fun updateName(name: String) {}
        override fun entryAllDevicePage() {}
        override fun entryAllRoomPage() {}
    }
}
