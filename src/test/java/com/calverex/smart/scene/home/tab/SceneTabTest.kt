/*
 * UI tests for the scene home tabs, hosted in the Host activity from
 * DeviceRecommendDialogFragmentTest. show adds a fragment to the content view and drains the
 * looper; settle alternates sleeps and looper drains so that background work can post its results.
 * rows forces a measure and layout so that RecyclerView view holders exist. Before each test the
 * current family is recorded and the scene store is emptied; a test that adds a home switches back
 * and removes that home afterwards. The tests cover running a manual scene, switching off an
 * automation, the app tab's empty placeholder and the discover tab's suggestions for a home
 * device.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.scene.clearCurrentHomeScenes
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.tab.app.SceneAppTabFragment
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragmentTest.Host
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import android.widget.CheckBox
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SceneTabTest {

    private fun show(fragment: Fragment): Host {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // commitNow makes the fragment's view exist before show returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(host.mainLooper).idle()
        return host
    }

    /**
     * Five rounds of 50 ms, about 250 ms in total, with no condition checked, so slower work can
     * finish after settle returns.
     */
    private fun settle(host: Host) {
        repeat(5) {
            Thread.sleep(50)
            shadowOf(host.mainLooper).idle()
        }
    }

    private fun RecyclerView.rows(): RecyclerView {
        // measure(0, 0) passes UNSPECIFIED specs with zero size; the layout then gives a 1080 by
        // 1920 frame so that rows are laid out and findViewHolderForAdapterPosition can return
        // them.
        measure(0, 0)
        layout(0, 0, 1080, 1920)
        return this
    }

    /**
     * An automation here is a scene with one condition and a manual scene has none; the object
     * passed to saveScene is returned so its id can be read later.
     */
    private fun save(name: String, automation: Boolean): NormalScene {
        val scene = NormalScene().apply {
            this.name = name
            if (automation) conditions = listOf(SceneCondition())
        }
        ThingNewScenePlugin().saveScene(RelationUtil.getRelationId(), scene, object : IResultCallback<NormalScene> {
            override fun onSuccess(result: NormalScene?) {}
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        return scene
    }

    /**
     * Looked up on every access.
     */
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    private var previousHome = 0L
    private var previousName: String? = null
    /**
     * Stays 0 unless a test adds a home, and restore does nothing while it is 0.
     */
    private var addedHome = 0L

    @Before
    fun emptySceneStore() {
        // Recorded before anything changes, so restore can switch back to this home.
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        clearCurrentHomeScenes()
    }

    @After
    fun restore() {
        if (addedHome != 0L) {
            // Switches away from the added home before it is removed.
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(addedHome)
        }
    }

    @Test
    fun manualScenesRunAndAutomationsSwitchOff() {
        save("Movie night", automation = false)
        val away = save("Leave home", automation = true)
        val host = show(SceneViewPagerFragment.newInstance())
        settle(host)

        val pager = host.findViewById<ViewPager>(R.id.view_pager)
        val pages = pager.adapter as ScenePagerAdapter
        // tabTypes maps page index to tab type; indexOf finds the type-1 page, which holds the
        // manual scene here, whatever the page order.
        val manual = (pages.getItem(pages.tabTypes.indexOf(1)).requireView() as RecyclerView).rows()
        val row = manual.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Movie night", row.findViewById<TextView>(R.id.scene_item_name).text.toString())
        row.findViewById<TextView>(R.id.scene_item_run).performClick()
        settle(host)
        // The run result is reported only through a toast.
        assertEquals(host.getString(R.string.scene_run_done), ShadowToast.getTextOfLatestToast())

        pager.currentItem = pages.tabTypes.indexOf(2)
        settle(host)
        val automations = (pages.getItem(pager.currentItem).requireView() as RecyclerView).rows()
        // Position 0 is "Leave home", the only automation saved.
        automations.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CompoundButton>(R.id.scene_item_switch).performClick()
        settle(host)
        // The scene is read back from the plugin store, not from the local object.
        assertFalse(ThingNewScenePlugin.findScene(away.id)!!.isEnabled)
    }

    @Test
    fun appTabWithUnreachableCloudShowsTheEmptyPlaceholder() {
        val host = show(SceneAppTabFragment.newInstance())
        settle(host)

        val list = host.findViewById<RecyclerView>(R.id.n0).rows()
        // With no apps, the list holds one item: the empty placeholder row.
        assertEquals(1, list.adapter!!.itemCount)
        val hint = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_scene_empty_hint)
        assertEquals(host.getString(R.string.scene_empty_app), hint.text.toString())
    }

    @Test
    fun discoverTabListsTheRecommendationsForTheHomeDevices() {
        // The new home id is kept so restore can remove it.
        addedHome = FamilyManagerCoreKit.addFamily("Hall", null).homeId
        family.switchCurrentFamily(addedHome, "Hall")
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply {
            devId = "hall-lamp"; name = "Hall lamp"; dps = mutableMapOf<String, Any>("1" to false)
        })
        val host = show(SceneViewPagerFragment.newInstance())
        settle(host)

        val pager = host.findViewById<ViewPager>(R.id.view_pager)
        val pages = pager.adapter as ScenePagerAdapter
        // With a current home the energy type 3000 is present, unlike the homeless case in
        // DefaultSceneTabImplTest.
        assertEquals(listOf(1, 2, 3000), pages.tabTypes)
        pager.currentItem = pages.tabTypes.indexOf(3000)
        settle(host)
        val discover = pages.getItem(pager.currentItem).requireView() as android.view.ViewGroup
        // The discover page's second child is read as a group of CheckBoxes, one per suggestion;
        // the cast fails on any other child type.
        val offered = (discover.getChildAt(1) as android.view.ViewGroup).let { list -> (0 until list.childCount).map { (list.getChildAt(it) as CheckBox).text.toString() } }
        // Only the offers naming "Hall lamp" are compared, on before off.
        assertEquals(listOf("Turn on Hall lamp", "Turn off Hall lamp"), offered.filter { it.endsWith("Hall lamp") })
    }
}
