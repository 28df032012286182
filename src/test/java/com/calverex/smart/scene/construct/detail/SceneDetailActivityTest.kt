/*
 * Tests the scene detail editor as opened from the manual scene list fragment, which is hosted in
 * a bare fragment activity for the current relation's home. setUp empties that home's scenes, adds
 * the home only if the data store lacks it, puts one lamp in it and loads the list. tearDown
 * undoes just what setUp added. Rows are clicked, the recorded intent is built into a
 * SceneDetailActivity by hand, and the stored scenes are read back through a new scene plugin to
 * check what the editor saved or deleted.
 */
package com.calverex.smart.scene.construct.detail

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.clearCurrentHomeScenes
import com.calverex.smart.scene.construct.R
import com.calverex.smart.scene.home.optimize.OptimizeHomeManualListFragment
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.DeviceBean
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SceneDetailActivityTest {

    /**
     * A getter, so each read takes the relation id as it stands at that moment.
     */
    private val homeId get() = RelationUtil.getRelationId()
    private lateinit var host: FragmentActivity
    private lateinit var list: OptimizeHomeManualListFragment
    /**
     * True only when setUp created the home, so tearDown removes only a home this class added.
     */
    private var homeAdded = false

    @Before
    fun setUp() {
        clearCurrentHomeScenes()
        val home = homeId
        homeAdded = ThingHomeSdk.getDataInstance().getHomeBean(home) == null
        if (homeAdded) ThingHomeSdk.getDataInstance().putHome(HomeBean().apply { homeId = home })
        // The lamp goes into room 0 of that home, and the first entry of the editor's action
        // dialog is expected to target it.
        ThingHomeSdk.getDataInstance().putDevice(homeId, 0L, DeviceBean().apply { devId = "lamp-7"; name = "Desk lamp" })
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        list = OptimizeHomeManualListFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        settle()
    }

    @After
    fun tearDown() {
        ThingHomeSdk.getDataInstance().removeDevice("lamp-7")
        if (homeAdded) ThingHomeSdk.getDataInstance().removeHome(homeId)
        clearCurrentHomeScenes()
    }

    /** The list loads on the IO dispatcher, so this waits in real time too. */
    private fun settle() = repeat(5) {
        Thread.sleep(50)
        shadowOf(host.mainLooper).idleFor(Duration.ofSeconds(1))
    }

    private fun row(position: Int): View {
        val rows = list.requireView() as RecyclerView
        // Measure and layout make the list bind its rows. Without them,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The detail page the tab just opened, named and saved. */
    private fun openedDetailSavedAs(name: String, addAction: Boolean): Boolean {
        // The list's click was only recorded, so its intent is built here to give the detail page
        // the same extras.
        val detail = Robolectric.buildActivity(SceneDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        settle()
        detail.findViewById<View>(R.id.tv_scene_name).performClick()
        detail.binding.etSceneName.editText!!.setText(name)
        if (addAction) {
            detail.findViewById<View>(R.id.btn_add_action).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        }
        detail.findViewById<View>(R.id.btn_save).performClick()
        settle()
        // Returns whether the page finished after save, which the tests take as a successful save.
        return detail.isFinishing
    }

    /**
     * Returns what the callback set. If getSceneList does not call back before returning, the
     * result is the empty list.
     */
    private fun storedScenes(): List<NormalScene> {
        var scenes: List<NormalScene> = emptyList()
        ThingNewScenePlugin().getSceneList(homeId, object : IResultCallback<List<NormalScene>> {
            override fun onSuccess(result: List<NormalScene>?) { scenes = result.orEmpty() }
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        return scenes
    }

    /**
     * Reloads the list and reads the name in row 0, where the only stored scene is expected.
     */
    private fun refreshedRowName(): String {
        list.refresh()
        settle()
        return row(0).findViewById<TextView>(com.calverex.smart.scene.home.R.id.scene_item_name).text.toString()
    }

    @Test
    fun theEmptyTabCreatesASceneOnTheDetailPage() {
        // With no scenes stored, row 0 is the empty state, and its add button opens a new detail
        // page.
        row(0).findViewById<View>(com.calverex.smart.scene.home.R.id.tv_scene_empty_add).performClick()

        assertTrue(openedDetailSavedAs("Reading", addAction = true))
        val saved = storedScenes().single()
        assertEquals("Reading", saved.name)
        // Picking the first action entry is expected to set data point 1 of lamp-7 to true.
        assertEquals(listOf("lamp-7" to mapOf<String, Any>("1" to true)), saved.actions.map { it.entityId to it.executorProperty })
        assertEquals("Reading", refreshedRowName())
    }

    private fun openStoredEvening() {
        // Saves a scene straight into the store without the editor, then reloads the list and
        // opens row 0 so the detail page starts on Evening.
        ThingNewScenePlugin().saveScene(homeId, NormalScene().apply {
            name = "Evening"
            actions = listOf(SceneAction().apply { entityId = "lamp-7"; entityName = "Desk lamp"; executorProperty = mapOf("1" to true) })
        }, object : IResultCallback<NormalScene> {
            override fun onSuccess(result: NormalScene?) {}
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        list.refresh()
        settle()
        row(0).performClick()
    }

    @Test
    fun aRowOfTheTabOpensItsSceneForEditing() {
        openStoredEvening()

        assertTrue(openedDetailSavedAs("Late evening", addAction = false))
        // Renaming edits the existing scene, so the store still holds one scene, now named Late
        // evening.
        assertEquals(listOf("Late evening"), storedScenes().map { it.name })
        assertEquals("Late evening", refreshedRowName())
    }

    @Test
    fun deletingOnTheDetailPageEmptiesTheTab() {
        openStoredEvening()
        val detail = Robolectric.buildActivity(SceneDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        settle()
        detail.findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()

        assertTrue(detail.isFinishing)
        assertEquals(emptyList<NormalScene>(), storedScenes())
        list.refresh()
        settle()
        // With the store empty, the refreshed list falls back to its empty row.
        assertNotNull(row(0).findViewById<View>(com.calverex.smart.scene.home.R.id.tv_scene_empty_add))
    }
}
