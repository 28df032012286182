/*
 * Tests the invalid-automation screen against a scene store that is emptied before each test.
 * automation() builds a scene with one condition of the given entity type and the given outOfWork
 * value, saves it to the current home, and returns it. The first test checks three things: the
 * list shows only scenes with outOfWork 1; deleting removes those not tied to a geofence; and the
 * list then shrinks. The second test checks that the close button finishes the activity.
 */
package com.calverex.smart.scene.home.invalid

import com.calverex.smart.scene.clearCurrentHomeScenes
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.business.util.MapUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.ui.ReadableText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SceneInvalidDialogActivityTest {

    private val scenes = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()

    /**
     * The entity type defaults to 1; passing MapUtil.ENTITY_TYPE_GEOFENCE makes the one condition
     * a geofence condition.
     */
    private fun automation(name: String, outOfWork: Int, entityType: Int = 1) = NormalScene().apply {
        this.name = name
        this.outOfWork = outOfWork
        conditions = listOf(SceneCondition().apply { this.entityType = entityType })
        scenes.saveScene(RelationUtil.getCurrentHomeId(), this, object : IResultCallback<NormalScene> {
            override fun onSuccess(result: NormalScene?) {}
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
    }

    @Before
    fun emptySceneStore() = clearCurrentHomeScenes()

    @Test
    fun deletingRemovesTheInvalidAutomationsButThoseOnAPlace() {
        automation("Sunset lights", 0)
        automation("Old sensor", 1)
        automation("Leaving home", 1, MapUtil.ENTITY_TYPE_GEOFENCE)
        val intent = Intent(RuntimeEnvironment.getApplication(), SceneInvalidDialogActivity::class.java)
            .putExtra("extra_is_manual", false)
        val activity = Robolectric.buildActivity(SceneInvalidDialogActivity::class.java, intent).setup().get()
        ReadableText.assertReadable(activity.window.decorView)
        shadowOf(activity.mainLooper).idle()
        // Two rows: "Old sensor" and "Leaving home" both have outOfWork 1, while "Sunset lights"
        // has 0 and is not listed.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_scene_invalid).adapter!!.itemCount)

        // With no home selected the confirm button asks nothing; the dialog's confirm runs deleteScenes.
        activity.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        assertNull(ShadowAlertDialog.getLatestDialog())
        // Called directly because the confirm click above opens no dialog to confirm through.
        activity.deleteScenes()
        shadowOf(activity.mainLooper).idle()

        var left: List<String> = emptyList()
        // left is read right after this call, so the assertion relies on the callback having
        // already run.
        scenes.getSceneList(RelationUtil.getCurrentHomeId(), object : IResultCallback<List<NormalScene>> {
            override fun onSuccess(result: List<NormalScene>?) { left = result.orEmpty().map { it.name } }
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        // "Sunset lights" stays because it was never out of work, and "Leaving home" stays because
        // its condition is a geofence; the order is the save order.
        assertEquals(listOf("Sunset lights", "Leaving home"), left)
        // The list's diff runs on a background thread and posts its result to the main thread.
        val list = activity.findViewById<RecyclerView>(R.id.rv_scene_invalid)
        // Polls up to 100 times with 10 ms sleeps, about one second, and stops as soon as one row
        // remains.
        for (i in 0 until 100) {
            if (list.adapter!!.itemCount == 1) break
            Thread.sleep(10)
            shadowOf(activity.mainLooper).idle()
        }
        // Two rows minus the one deleted automation leaves one.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun closeButtonClosesTheScreen() {
        automation("Old sensor", 1)
        val intent = Intent(RuntimeEnvironment.getApplication(), SceneInvalidDialogActivity::class.java)
        val activity = Robolectric.buildActivity(SceneInvalidDialogActivity::class.java, intent).setup().get()
        shadowOf(activity.mainLooper).idle()
        // The activity is still open after setup, so finishing is caused by the click.
        assertFalse(activity.isFinishing)
        activity.findViewById<android.view.View>(R.id.btn_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
