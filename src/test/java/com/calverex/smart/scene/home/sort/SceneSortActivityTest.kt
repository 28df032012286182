/*
 * Checks that reordering scenes in SceneSortActivity and pressing save writes the new order back
 * to the scene store and closes the screen. Three scenes, "sort-a", "sort-b" and "sort-c", are
 * saved under the relation id after the store is emptied. The move goes through the
 * activity-scoped SceneSortViewModel rather than a drag, and the save button is found by its text.
 * storedIds reads the store back, keeping only "sort-" ids in stored order.
 */
package com.calverex.smart.scene.home.sort

import com.calverex.smart.scene.clearCurrentHomeScenes
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SceneSortActivityTest {

    private val store = ThingNewScenePlugin()

    /**
     * ids is returned right after getSceneList, so the result depends on the callback having
     * already run.
     */
    private fun storedIds(): List<String> {
        var ids = emptyList<String>()
        store.getSceneList(RelationUtil.getRelationId(), object : IResultCallback<List<NormalScene>> {
            override fun onSuccess(result: List<NormalScene>?) { ids = result.orEmpty().map { it.id }.filter { it.startsWith("sort-") } }
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        return ids
    }

    /**
     * Lists the view itself before its children, so first() finds the earliest match in layout
     * order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Before
    fun emptySceneStore() = clearCurrentHomeScenes()

    @Test
    fun savedOrderPersistsInTheSceneStore() {
        listOf("a", "b", "c").forEach { n ->
            store.saveScene(RelationUtil.getRelationId(), NormalScene().apply { id = "sort-$n"; name = n },
                object : IResultCallback<NormalScene> {
                    override fun onSuccess(result: NormalScene?) {}
                    override fun onError(errorCode: String?, errorMessage: String?) {}
                })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), SceneSortActivity::class.java).putExtra("extra_normal_type", 1)
        val activity = Robolectric.buildActivity(SceneSortActivity::class.java, intent).setup().get()
        shadowOf(activity.mainLooper).idle()

        // Moving index 2 to 0 turns [a, b, c] into [c, a, b].
        ViewModelProvider(activity)[SceneSortViewModel::class.java].moveScene(2, 0)
        val save = activity.getString(com.calverex.smart.base.R.string.action_save)
        // Matches the TextView whose text equals the localized save label.
        views(activity.window.decorView).first { it is TextView && it.text == save }.performClick()
        shadowOf(activity.mainLooper).idle()

        // The store order must now be c, a, b, which shows that save persisted the moved order.
        assertEquals(listOf("sort-c", "sort-a", "sort-b"), storedIds())
        assertTrue(activity.isFinishing)
    }
}
