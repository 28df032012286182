/*
 * Checks that SceneFindMoreListFragment shows three tabs for three scenes: the first page lists
 * all of them, and the third lists one. It also checks that SceneListFragment and
 * DeviceControlListFragment, both passed as SkillListSheetFragment, keep their items when their
 * activity is recreated. Pages and sheets are counted through their adapters' itemCount, so no
 * layout pass is needed.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.DeviceData
import com.calverex.smart.ai.aiassistant.ui.data.SceneData
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SceneFindMoreListFragmentTest {

    @Test
    fun theScenesSheetListsAllScenesAndTheAutomationsTabOnlyAutomations() {
        val scenes = listOf(
            SceneData("s1", "Movie", "", 1, true, true, "", 1L),
            SceneData("s2", "Arrive home", "", 2, true, true, "", 1L),
            SceneData("s3", "Sleep", "", 1, true, true, "", 1L),
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = SceneFindMoreListFragment.newInstance(scenes)
        sheet.show(activity.supportFragmentManager, "SceneFindMoreListFragment")
        ShadowLooper.idleMainLooper()

        val root = sheet.requireView()
        val pager = root.findViewById<ViewPager2>(R.id.view_pager)
        val tabs = root.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(3, tabs.tabCount)
        assertEquals(3, pageItems(sheet, 0))
        // Selecting tab 2 moves the pager to page 2. Idling lets that page's fragment be created,
        // so pageItems can find it.
        tabs.getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        assertEquals(2, pager.currentItem)
        assertEquals(1, pageItems(sheet, 2))
    }

    @Test
    fun theSceneControlSheetKeepsItsScenesWhenThePageIsRecreated() {
        val scenes = listOf(SceneData("s1", "Movie", "", 1, true, true, "", 1L))
        assertEquals(1, itemsAfterRecreate(SceneListFragment.newInstance(scenes)))
    }

    @Test
    fun theDeviceControlSheetKeepsItsDevicesWhenThePageIsRecreated() {
        val devices = listOf(DeviceData("d1", "Lamp", "Hall", "", mapOf("1" to true), true, 0, 1L, 0L, ""))
        assertEquals(1, itemsAfterRecreate(DeviceControlListFragment.newInstance(devices)))
    }

    /** Shows the sheet, recreates its page and counts the rows of the sheet restored there. */
    private fun itemsAfterRecreate(sheet: SkillListSheetFragment): Int {
        // The controller is kept because recreate() replaces the activity, and the restored sheet
        // is read from the new one.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        sheet.show(controller.get().supportFragmentManager, "sheet")
        ShadowLooper.idleMainLooper()
        // The fragment manager restores the sheet from saved state, so its rows come from what was
        // saved rather than from this test's list.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        val restored = controller.get().supportFragmentManager.findFragmentByTag("sheet")!!
        return restored.requireView().findViewById<RecyclerView>(R.id.rv_sheet_list).adapter!!.itemCount
    }

    private fun pageItems(sheet: SceneFindMoreListFragment, position: Int): Int {
        // FragmentStateAdapter tags each page "f" plus its item id. Under the default getItemId
        // the id equals the position, so page 2 is "f2".
        val page = sheet.childFragmentManager.findFragmentByTag("f$position")!!
        // The page's root view is cast to RecyclerView. A page whose root is not a RecyclerView
        // fails the test here.
        return (page.requireView() as RecyclerView).adapter!!.itemCount
    }
}
