/*
 * Tests the smart tab fragment with the assistant_tab pack flag turned on. Scenes saved for a
 * newly added current home appear in the list once the tab is selected, and the More services row
 * opens a page that lists installed mini apps. Setup records the previous current home and name,
 * adds "Smart Flat" and switches to it. Restore deletes the saved scenes, uninstalls the test mini
 * app, switches back, removes the home and turns the flag off. The rows helpers measure and lay
 * out a RecyclerView at a fixed size so that its row views exist and can be read.
 */
package com.calverex.smart.intelligence_bridge

import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.intelligence.api.AbsSmartViewService
import com.calverex.smart.intelligence_bridge.smarttabv2.SmartFragmentV2
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uibizcomponents.home.nav.UHomeNav
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SmartTabTest {

    /**
     * These getters look up their service on each access instead of keeping it. The !! fails at
     * once if no service is registered.
     */
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    private val service get() = MicroContext.findServiceByName<AbsSmartViewService>(AbsSmartViewService::class.java.name)!!
    private val scenes get() = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()
    /**
     * Collects the ids reported by save's callback, and restore deletes exactly these ids.
     */
    private val saved = mutableListOf<String>()
    private var previousHome = 0L
    private var previousName: String? = null
    private var homeId = 0L

    @Before
    fun smartHome() {
        // The flag is set before any fragment is created in the test and is cleared again in
        // restore.
        PackConfig.put("assistant_tab", true)
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        homeId = FamilyManagerCoreKit.addFamily("Smart Flat", null).homeId
        family.switchCurrentFamily(homeId, "Smart Flat")
        ShadowLooper.idleMainLooper()
    }

    @After
    fun restore() {
        // The callbacks are empty, so a failed delete during cleanup does not fail the test.
        scenes.deleteScenes(homeId, saved, object : IResultCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {}
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        GZLMiniAppManager.getInstance().uninstall(APP)
        // Switches back to the home and name that were current before setup changed them.
        family.switchCurrentFamily(previousHome, previousName)
        ThingHomeDataManager.getInstance().removeHome(homeId)
        PackConfig.put("assistant_tab", false)
    }

    /**
     * Records an id only when the callback's result carries one. A scene saved without an id is
     * not deleted in restore.
     */
    private fun save(name: String) = scenes.saveScene(homeId, NormalScene().apply { this.name = name }, object : IResultCallback<NormalScene> {
        override fun onSuccess(result: NormalScene?) { result?.id?.let { saved.add(it) } }
        override fun onError(errorCode: String?, errorMessage: String?) {}
    })

    private fun showTab(): SmartFragmentV2 {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = service.createFragment() as SmartFragmentV2
        // commitNow attaches the fragment synchronously, so its view exists when the helper
        // returns it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    private fun rows(fragment: SmartFragmentV2): List<TextView> = rows(fragment.requireView().findViewById(R.id.v))

    private fun rows(list: RecyclerView): List<TextView> {
        // A RecyclerView creates its child rows only after it is measured and laid out. The 480 by
        // 2000 size makes room for the rows, and each child is cast to TextView, so every row must
        // be a TextView.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun smartTabShowsTheHomeScenesAndTheNewOneOnceSelected() {
        val fragment = showTab()
        // R.id.i is visible before any scene is shown, and the second check below expects it to be
        // GONE afterwards.
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.i).visibility)

        save("Movie night")
        // The scene is saved after the fragment was built, so it appears only because selecting
        // the tab refreshes the list.
        service.onTabSelected(fragment)
        ShadowLooper.idleMainLooper()

        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.i).visibility)
        // Only the first two rows are compared: a header reading "Scenes", then the saved scene.
        assertEquals(listOf("Scenes", "Movie night"), rows(fragment).map { it.text.toString() }.take(2))
        assertEquals("Smart Flat", fragment.requireView().findViewById<UHomeNav>(R.id.B).homeNav.homeName)
    }

    @Test
    fun moreServicesOpensTheMorePageListingTheMiniApps() {
        // The mini app is installed before the tab is built, and restore uninstalls it by the same
        // APP id.
        GZLMiniAppManager.getInstance().install(MiniApp(APP, null, "Weather"))
        save("Movie night")
        val fragment = showTab()

        // first throws if there is no More services row, which fails the test at this point.
        rows(fragment).first { it.text == "More services" }.performClick()
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        val more = Robolectric.buildActivity(MoreAssistantActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        val texts = rows(more.findViewById<RecyclerView>(R.id.recycler_view)).map { it.text.toString() }
        // The list of texts is passed as the failure message, so a failure shows what the page
        // actually listed.
        assertTrue(texts.toString(), "Weather" in texts)
        assertEquals(View.GONE, more.findViewById<View>(R.id.loading_view).visibility)
    }

    private companion object {
        const val APP = "smart-tab-test-app"
    }
}
