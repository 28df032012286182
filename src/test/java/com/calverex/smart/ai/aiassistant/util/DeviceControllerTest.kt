/*
 * Checks DeviceController's two routes to a home's info pages. The assistant's recommendation
 * settings activity sits on top, so the started activities can be read from it. For a home given a
 * location through updateHome, a guide action of type HOME_INFO_COMPLETE starts the registered
 * DevActiveObserver and opens FamilySettingActivity for that home. For a home with no location,
 * openFamilyPage opens AddFamilyActivity, and saving there stores the typed location on the home.
 * restore releases the observers under BIZ_SOURCE, cancels the scope and, once a home was added,
 * switches back and removes it.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.aiassistant.homecard.observer.DevActiveObserver
import com.calverex.smart.ai.aiassistant.homecard.observer.GuideTypeObserverManage
import com.calverex.smart.ai.aiassistant.ui.AiRecommendSetActivity
import com.calverex.smart.ai.aiassistant.ui.data.ActionParam
import com.calverex.smart.ai.aiassistant.ui.data.RecommendAction
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.family.main.view.activity.AddFamilyActivity
import com.calverex.smart.family.main.view.activity.FamilySettingActivity
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceControllerTest {
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    /**
     * A main-dispatcher scope handed to the observer; restore cancels it so nothing it launched
     * outlives the test.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Filled in by each test before it switches homes, so restore can switch back to the earlier
     * home and its name.
     */
    private var previousHome = 0L
    private var previousName: String? = null
    private var addedHome = 0L

    @After
    fun restore() {
        GuideTypeObserverManage.releaseObservers(BIZ_SOURCE)
        scope.cancel()
        if (addedHome != 0L) {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(addedHome)
        }
    }

    /** Tapping the home-info guide of a complete home starts its observer and opens the home's settings. */
    @Test
    fun theHomeInfoGuideOpensTheFamilyPage() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        addedHome = FamilyManagerCoreKit.addFamily("Cabin", null).homeId
        family.switchCurrentFamily(addedHome, "Cabin")
        // Sets the home's name, coordinates 13.4 and 52.5, and place Berlin. Both callback
        // outcomes are ignored.
        ThingHomeSdk.newHomeInstance(addedHome).updateHome("Cabin", 13.4, 52.5, "Berlin", null, false, object : IResultCallback {
            override fun onError(code: String?, error: String?) {}
            override fun onSuccess() {}
        })
        // The observer is made and registered under the same type and BIZ_SOURCE pair that the
        // action below carries.
        val observer = DevActiveObserver("HOME_INFO_COMPLETE", scope, BIZ_SOURCE)
        GuideTypeObserverManage.registerObserver(BIZ_SOURCE, "HOME_INFO_COMPLETE", observer)
        // the assistant's recommendation settings page is on top
        val host = Robolectric.buildActivity(AiRecommendSetActivity::class.java).setup().get()

        // The guide action carries its type in its single ActionParam and is passed the same
        // BIZ_SOURCE the observer was registered with.
        DeviceController.handleRecommendAction(
            RecommendAction(actionCode = "guide", param = listOf(ActionParam(type = "HOME_INFO_COMPLETE"))),
            BIZ_SOURCE
        )

        assertTrue(observer.isStarted())
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(FamilySettingActivity::class.java.name, opened.component?.className)
        // The family_id extra must be the added home; 0 would mean the extra was missing.
        assertEquals(addedHome, opened.getLongExtra("family_id", 0L))
        // Building the opened page from the captured intent checks that it loads the home named
        // Cabin.
        val setting = Robolectric.buildActivity(FamilySettingActivity::class.java, opened).setup().get()
        assertEquals("Cabin", setting.nameView.text.toString())
    }

    /** A home without a location opens complete_family, whose page saves the location the user types. */
    @Test
    fun aHomeWithoutLocationOpensTheCompletePage() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        // Unlike the other test, this one calls no updateHome, so Barn has no location and the
        // complete page is the one opened.
        addedHome = FamilyManagerCoreKit.addFamily("Barn", null).homeId
        family.switchCurrentFamily(addedHome, "Barn")
        val host = Robolectric.buildActivity(AiRecommendSetActivity::class.java).setup().get()

        DeviceController.openFamilyPage()

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(AddFamilyActivity::class.java.name, opened.component?.className)
        val page = Robolectric.buildActivity(AddFamilyActivity::class.java, opened).setup().get()
        assertEquals("Barn", page.nameEditText.text.toString())
        page.locationEditText.setText("Lisbon")
        // onSave is called directly. The home's geoName then reads Lisbon and the page is
        // finishing.
        page.onSave()
        assertEquals("Lisbon", ThingHomeDataManager.getInstance().getHomeBean(addedHome).geoName)
        assertTrue(page.isFinishing)
    }

    private companion object {
        /**
         * A single constant, so the registration, the action and releaseObservers all use the same
         * source.
         */
        const val BIZ_SOURCE = 7
    }
}
