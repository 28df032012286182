/*
 * Tests that ActionCheckLogic refreshes the assistant's recommendations and reports them on the
 * GuideActionRefreshEvent bus. The test signs in, then adds a home and makes it current. It
 * observes the bus and seeds the shared AIRecoMemoryRepo with an empty action list. It then calls
 * checkAndRefresh with and without a guide type and checks both the refresh events collected and
 * what hasActionForGuideType answers for the home-info guide. Because the repo, the bus and the
 * current family are process-wide singletons, restore must detach the observer, put back the
 * earlier recommend data, switch back to the earlier home and remove the added one.
 */
package com.calverex.smart.ai.aiassistant.homecard.observer

import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.ai.assistant.event.GuideActionRefreshEvent
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import androidx.lifecycle.Observer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ActionCheckLogicTest {
    /**
     * A getter, so the family service is looked up again on every use; the !! throws if no
     * AbsFamilyService is registered.
     */
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    private val repo = AIRecoMemoryRepo.getInstance()
    /**
     * JUnit builds a fresh instance for each test, so this captures whatever the repo held before
     * the test changed it.
     */
    private val previousData = repo.getRecommendData()
    private var previousHome = 0L
    private var previousName: String? = null
    /**
     * Stays 0 when the test fails before adding its home; restore reads 0 as "nothing to undo".
     */
    private var addedHome = 0L
    private val refreshes = ArrayList<Boolean>()
    /**
     * One fixed instance, so that removeObserver in restore detaches exactly the observer the test
     * attached.
     */
    private val onRefresh = Observer<Boolean> { refreshes.add(it) }

    @After
    fun restore() {
        ThingLiveBus.of(GuideActionRefreshEvent::class.java).guideActionRefresh().removeObserver(onRefresh)
        // With nothing cached before the test, an empty AIRecommendData is written instead of
        // null.
        repo.handleRecommendData(previousData ?: AIRecommendData(), RecommenRequestFromType.OTHER)
        if (addedHome != 0L) {
            // The current family is switched back before the added home is removed, so the home
            // being deleted is never the current one.
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(addedHome)
        }
    }

    /**
     * Polls for at most 5000 ms, sleeping 20 ms and then draining the main looper on each pass; on
     * timeout it returns quietly and the caller's assertion reports the failure.
     */
    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** A guide to complete the home is refreshed until the home has its location. */
    @Test
    fun theHomeInfoGuideRefreshesTheRecommendationsUntilTheHomeIsComplete() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        addedHome = FamilyManagerCoreKit.addFamily("Cabin", null).homeId
        family.switchCurrentFamily(addedHome, "Cabin")
        ThingLiveBus.of(GuideActionRefreshEvent::class.java).guideActionRefresh().observeForever(onRefresh)
        // The bus keeps the last event an earlier test sent and hands it to a new observer.
        ShadowLooper.idleMainLooper()
        refreshes.clear()
        // An action list of "[]" means no guide is recommended, which is what the first typed
        // check relies on.
        repo.handleRecommendData(AIRecommendData(action = "[]"), RecommenRequestFromType.OTHER)

        // no guide of that type is recommended yet: nothing is fetched
        ActionCheckLogic.checkAndRefresh("HOME_INFO_COMPLETE", 0)
        // The looper is drained so that any refresh the check had posted would already be in
        // refreshes.
        ShadowLooper.idleMainLooper()
        assertTrue(refreshes.isEmpty())

        // any guide: the recommendations are fetched, the cloud recommends completing the home
        ActionCheckLogic.checkAndRefresh()
        waitFor { refreshes.isNotEmpty() }
        // Exactly one event, and it carries true.
        assertEquals(listOf(true), refreshes)
        assertTrue(ActionCheckLogic.hasActionForGuideType("HOME_INFO_COMPLETE"))

        // Giving the home coordinates and a city is what completes it; the callback's result is
        // ignored and the next check decides.
        ThingHomeSdk.newHomeInstance(addedHome).updateHome("Cabin", 13.4, 52.5, "Berlin", null, false, object : IResultCallback {
            override fun onError(code: String?, error: String?) {}
            override fun onSuccess() {}
        })
        ActionCheckLogic.checkAndRefresh("HOME_INFO_COMPLETE", 0)
        // Only the count is checked here, because the second event's value can differ from the
        // first.
        waitFor { refreshes.size == 2 }
        assertEquals(2, refreshes.size)
        // After the refetch the cloud no longer recommends the home-info guide.
        assertFalse(ActionCheckLogic.hasActionForGuideType("HOME_INFO_COMPLETE"))
    }
}
