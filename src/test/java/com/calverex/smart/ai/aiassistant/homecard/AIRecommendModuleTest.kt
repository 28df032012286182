/*
 * Tests the AI recommendation home cards under Robolectric, with a signed-in session and a newly
 * added family made current. The home card service must offer the assistant's large and medium
 * cards and show the recommendations the card view model fetches. The cards must follow server
 * pushes saying the current relation's recommendations changed, and both cards must go when the
 * home page fragment is removed. The second test follows the home-completion guide: a sync
 * registers its observer, a card tap starts it, and saving a location on the add family page sends
 * a refresh event on the guide action bus. The After hook releases the home card guide observers,
 * restores the repository's earlier data, and switches back from and removes the added family.
 */
package com.calverex.smart.ai.aiassistant.homecard

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.homecard.server.l.AIRecommendCard
import com.calverex.smart.ai.aiassistant.homecard.server.m.AIRecommendMediumCard
import com.calverex.smart.ai.aiassistant.homecard.observer.GuideTypeObserverManage
import com.calverex.smart.ai.aiassistant.homecard.server.AIRecommendCardData
import com.calverex.smart.ai.aiassistant.homecard.server.AIRecommendViewController
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.util.toRecommendActions
import com.calverex.smart.ai.assistant.event.GuideActionRefreshEvent
import com.calverex.smart.family.main.view.activity.AddFamilyActivity
import com.calverex.android.eventbus.ThingLiveBus
import android.content.Intent
import androidx.lifecycle.Observer
import java.util.concurrent.TimeUnit
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.ThingMqttChannel
import com.calverex.smart.sdk.api.IResultCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AIRecommendModuleTest {
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    private val repo = AIRecoMemoryRepo.getInstance()
    /**
     * Read when the test instance is built, and JUnit builds a new instance for each test, so
     * restore gets back the data from just before that test.
     */
    private val previousData = repo.getRecommendData()
    private var previousHome = 0L
    private var previousName: String? = null
    /**
     * Stays 0 if a test fails before adding a family, and restore then skips the family rollback.
     */
    private var addedHome = 0L

    @After
    fun restore() {
        GuideTypeObserverManage.releaseObservers(AIRecommendViewController.BIZ_SOURCE_HOME_CARD)
        // If there was no earlier data, an empty AIRecommendData replaces what the test left
        // behind.
        repo.handleRecommendData(previousData ?: AIRecommendData(), RecommenRequestFromType.OTHER)
        if (addedHome != 0L) {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(addedHome)
        }
    }

    /**
     * Polls for up to 5 seconds and does not fail on timeout; the assertion after each call
     * reports the failure instead.
     */
    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun theAssistantCardsShowTheRecommendationsAndFollowTheirChanges() {
        // Confirms the module is among the registered module apps before anything else depends on
        // it.
        assertNotNull(MicroContext.getModuleApps().firstOrNull { it is AIRecommendModule })
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        addedHome = FamilyManagerCoreKit.addFamily("Cabin", null).homeId
        // Making the new "Cabin" family current is what the card text assertion below relies on.
        family.switchCurrentFamily(addedHome, "Cabin")

        UrlRouter.sendEvent("home_card_custom_initialized", Bundle())
        val service = MicroContext.findServiceByName<AbsHomeAdvCardService>(AbsHomeAdvCardService::class.java.name)!!
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val homePage = Fragment()
        activity.supportFragmentManager.beginTransaction().add(homePage, "home").commitNow()
        // Attaching the home page fragment links the cards to it; removing the fragment at the end
        // must drop both AI cards.
        service.attachHomePage(homePage)
        assertTrue(service.getUiCards().any { it is AIRecommendMediumCard })
        // single fails if the large card is missing or appears more than once.
        val card = service.getUiCards().single { it is AIRecommendCard }

        // the main page's resume fetched the recommendations: a guide to complete the home
        val vm = activity.viewModels<AiAssistantCardVM>().value
        waitFor { vm.recommendData.value?.action?.contains("HOME_INFO_COMPLETE") == true }
        val cardData = HomeCardData(cardType = card.cardType, cardStyle = card.cardStyle)
        // Loads the card's content through the service's data source for this type and style; the
        // !! fails if no source is registered.
        cardData.data = service.getDataSource(card.cardType, card.cardStyle)!!.queryContentData(cardData)
        val controller = card.createController(NoActions, false)
        val view = controller.createView(FrameLayout(activity), 0)
        controller.bind(cardData, emptyList())
        // Before the home has a location, the card text shows the family's name.
        assertEquals("Cabin", view.findViewById<TextView>(R.id.ai_recommend_card_text).text.toString())

        // the home gets its location; the server says the current relation's recommendations changed
        ThingHomeSdk.newHomeInstance(addedHome).updateHome("Cabin", 13.4, 52.5, "Berlin", null, false, object : IResultCallback {
            override fun onError(code: String?, error: String?) {}
            override fun onSuccess() {}
        })
        val relationId = MicroContext.findServiceByName<AbsRelationService>(AbsRelationService::class.java.name)!!.getCurrentRelationId()
        val change = JSONObject()
        change["bizType"] = "ai_recommend_data_change"
        // The push names the current relation by id, sent as a string.
        change["rId"] = relationId.toString()
        // Delivered straight into the MQTT channel, as if it came from the server.
        ThingMqttChannel.getInstance().deliver(MqttMessageBean(0, change))
        // After the push, the recommendation action becomes the empty JSON array text.
        waitFor { vm.recommendData.value?.action == "[]" }
        assertEquals("[]", vm.recommendData.value?.action)

        activity.supportFragmentManager.beginTransaction().remove(homePage).commitNow()
        // none also covers the medium card, so both AI cards must be gone.
        assertTrue(service.getUiCards().none { it is AIRecommendCard || it is AIRecommendMediumCard })
    }

    /**
     * The card's guide to complete the home gets its observer, which the tap starts; once the
     * complete page saves the home's location, the assistant fetches the recommendations again.
     */
    @Test
    fun theCardsGuideRefreshesTheRecommendationsOnceTheHomeIsComplete() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        addedHome = FamilyManagerCoreKit.addFamily("Barn", null).homeId
        family.switchCurrentFamily(addedHome, "Barn")
        val refreshes = ArrayList<Boolean>()
        // Records each value published as a guide refresh; the end of the test expects exactly one
        // value, true.
        val onRefresh = Observer<Boolean> { refreshes.add(it) }
        ThingLiveBus.of(GuideActionRefreshEvent::class.java).guideActionRefresh().observeForever(onRefresh)
        // The try/finally removes the forever observer even when an assertion fails, so it cannot
        // outlive this test.
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val vm = activity.viewModels<AiAssistantCardVM>().value
            vm.syncRecommendData()
            // The sync must register an observer for HOME_INFO_COMPLETE under the home card
            // source.
            waitFor { GuideTypeObserverManage.getObserver(AIRecommendViewController.BIZ_SOURCE_HOME_CARD, "HOME_INFO_COMPLETE") != null }
            val observer = GuideTypeObserverManage.getObserver(AIRecommendViewController.BIZ_SOURCE_HOME_CARD, "HOME_INFO_COMPLETE")!!
            // The observer is registered but not started until the card is tapped.
            assertFalse(observer.isStarted())

            val cardData = HomeCardData(cardType = AIRecommendViewController.AI_CARD_TYPE, cardStyle = 8)
            // The card's data is built from the view model's action text through
            // toRecommendActions, the same actions the sync produced.
            cardData.data = AIRecommendCardData(vm.recommendData.value!!.action!!.toRecommendActions())
            AIRecommendViewController(AIRecommendViewController.AI_CARD_TYPE, NoActions, false)
                .onCardClicked(FrameLayout(activity), cardData)
            // The tap on the card starts the guide's observer.
            assertTrue(observer.isStarted())

            // The family_id extra points the page at the added home.
            val page = Robolectric.buildActivity(AddFamilyActivity::class.java, Intent().putExtra("family_id", addedHome)).setup().get()
            page.locationEditText.setText("Lisbon")
            page.onSave()
            // Each idle call advances the main looper clock by a second, so delayed work after the
            // save can run before polling.
            repeat(5) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
            waitFor { refreshes.isNotEmpty() }
            // Exactly one refresh must arrive, and its value must be true.
            assertEquals(listOf(true), refreshes)
        } finally {
            // Removing the observer from the same bus stream keeps later tests from seeing this
            // test's refreshes.
            ThingLiveBus.of(GuideActionRefreshEvent::class.java).guideActionRefresh().removeObserver(onRefresh)
        }
    }

    /**
     * The card action callbacks do nothing, so card code can call them during the tests without
     * side effects.
     */
    private object NoActions : ICardActionController {
        override fun editHome(index: Int, distance: Int) {}
        override fun addCard() {}
        override fun updateName(name: String) {}
        override fun entryAllDevicePage() {}
        override fun entryAllRoomPage() {}
    }
}
