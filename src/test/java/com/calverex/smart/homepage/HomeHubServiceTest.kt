/*
 * Robolectric test that opens the hub's add popup for the homepage_room_add entry on an anchor
 * view. It checks that the popup offers Add device and Create scene, and that choosing Create
 * scene starts SceneDetailActivity with no sceneId extra.
 */
package com.calverex.smart.homepage

import android.app.Activity
import android.view.View
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.scene.construct.detail.SceneDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class HomeHubServiceTest {

    @Test
    fun addMenuCreatesASceneOnTheScenePage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set as content so the anchor is attached to the activity's window before the popup uses
        // it.
        val anchor = View(activity).also { activity.setContentView(it) }

        serviceOf(AbsHomeHubService::class)!!.showAddPopup(activity, "homepage_room_add", anchor)
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals(listOf("Add device", "Create scene"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // Triggers the second item, Create scene, as a tap would.
        menu.performIdentifierAction(menu.getItem(1).itemId, 0)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SceneDetailActivity::class.java.name, started.component!!.className)
        assertEquals(null, started.getStringExtra("sceneId"))
    }
}
