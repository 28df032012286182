/*
 * Checks under Robolectric that the vibe app dialog's add_to_workspace button puts the app on the
 * current home's card list as an assistant card. The test signs in, creates a new home and
 * switches to it, and attaches an empty fragment as the home page through the home card service.
 * It waits until the assistant card view model has fetched its recommendations, then shows the
 * dialog, and afterwards reads the card list back through HomeModel's callback. restore undoes the
 * shared state: it destroys the activity, releases the home-card guide observers, hands back the
 * recommendation data held before the test, and switches back before removing the added home.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.ai.aiassistant.homecard.AiAssistantCardVM
import com.calverex.smart.ai.aiassistant.homecard.observer.GuideTypeObserverManage
import com.calverex.smart.ai.aiassistant.homecard.server.AIRecommendViewController
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.ai.aiassistant.ui.skill.bean.VibeAppBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.adv.HomeModel
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.sdk.ThingHomeDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VibeAppEditDialogFragmentTest {
    /**
     * A getter rather than a stored value, so each use looks the family service up again; the !!
     * turns a missing service into a NullPointerException.
     */
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    /**
     * The home id and name that were current before the test; restore returns to them only when
     * addedHome is non-zero, that is, only after the test has created a home.
     */
    private var previousHome = 0L
    private var previousName: String? = null
    /**
     * Stays zero until the test creates a home, which tells restore to skip both the switch and
     * the removal.
     */
    private var addedHome = 0L
    private val repo = AIRecoMemoryRepo.getInstance()
    /**
     * Captured when the test instance is built, before the test changes anything. JUnit builds a
     * new instance for each test, so each test keeps its own snapshot for restore.
     */
    private val previousData = repo.getRecommendData()
    private var controller: ActivityController<FragmentActivity>? = null

    @After
    fun restore() {
        controller?.destroy()
        GuideTypeObserverManage.releaseObservers(AIRecommendViewController.BIZ_SOURCE_HOME_CARD)
        // A null snapshot is replaced by an empty AIRecommendData, so the repo is still
        // overwritten and no fetched recommendation carries over.
        repo.handleRecommendData(previousData ?: AIRecommendData(), RecommenRequestFromType.OTHER)
        if (addedHome != 0L) {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(addedHome)
        }
    }

    /**
     * Polls check for up to five seconds, sleeping 20 ms and draining the main looper between
     * tries so posted callbacks can run. On timeout it returns quietly, and the assertion that
     * follows fails instead.
     */
    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * "Add to home" puts the app (named by the host of its link's url) on the current home's cards
     * as an assistant card, through the home card service.
     */
    @Test
    fun addToHomeAddsTheAppAsTheHomesAssistantCard() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        addedHome = FamilyManagerCoreKit.addFamily("Loft", null).homeId
        family.switchCurrentFamily(addedHome, "Loft")
        UrlRouter.sendEvent("home_card_custom_initialized", Bundle())
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller!!.get()
        val homePage = Fragment()
        // commitNow adds the page synchronously, so it is already attached when attachHomePage
        // receives it.
        activity.supportFragmentManager.beginTransaction().add(homePage, "home").commitNow()
        MicroContext.findServiceByName<AbsHomeAdvCardService>(AbsHomeAdvCardService::class.java.name)!!.attachHomePage(homePage)
        // the assistant cards fetch their recommendations as the home page starts
        val recommendations = activity.viewModels<AiAssistantCardVM>().value
        // Goes on only once the fetched recommendation's action names HOME_INFO_COMPLETE, which
        // shows the cards have loaded for the new home.
        waitFor { recommendations.recommendData.value?.action?.contains("HOME_INFO_COMPLETE") == true }

        val dialog = VibeAppEditDialogFragment.newInstance(
            VibeAppBean("Plant diary", "thingsmart://miniApp?url=https%3A%2F%2Fplant-diary.apps%2Findex")
        )
        dialog.show(activity.supportFragmentManager, "vibe")
        // Drains the looper so the dialog's view exists before requireView is called.
        ShadowLooper.idleMainLooper()
        dialog.requireView().findViewById<android.view.View>(com.calverex.smart.ai.aiassistant.R.id.add_to_workspace).performClick()
        // The toast is posted asynchronously after the click, so the test polls for it before
        // comparing the text.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Added to home", ShadowToast.getTextOfLatestToast())
        // The dialog has removed itself once the app is added.
        assertFalse(dialog.isAdded)

        var cards: List<HomeCardData>? = null
        // getCardList answers through a callback, so the result is caught in cards and polled.
        // onFailure leaves cards null, waitFor then times out, and the !! below fails.
        HomeModel.business.getCardList(object : SimpleCallback<ArrayList<HomeCardData>> {
            override fun onSuccess(result: ArrayList<HomeCardData>) {
                cards = result
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {}
        })
        waitFor { cards != null }
        // single() also asserts that the new home holds exactly one card.
        val card = cards!!.single()
        assertEquals(AIRecommendViewController.AI_CARD_TYPE, card.cardType)
        assertEquals("plant-diary.apps", card.cardContentId)
        activity.supportFragmentManager.beginTransaction().remove(homePage).commitNow()
    }
}
