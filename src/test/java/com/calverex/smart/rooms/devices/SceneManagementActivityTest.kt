/*
 * Tests the room scene management page, which receives a room id, a room name and the room's
 * scenes through intent extras. The first test selects and removes one scene, then expects the
 * remaining scenes to be stored for the room when done is pressed. The second builds a family with
 * rooms, a device and scenes in process-wide stores. It checks which scenes the room data manager
 * gives the living room, then follows the page's add tile into the scene editor and back. Because
 * those stores outlive the test, the finally block empties the scenes and restores the previous
 * home.
 */
package com.calverex.smart.rooms.devices

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.homepage.light.room.dpc.manager.LightRoomDataManager
import com.calverex.smart.homepage.light.room.dpc.plugin.LightRoomDataSource
import com.calverex.smart.light.scene.ui.manager.LightFamilyManager
import com.calverex.smart.light.scene.ui.manager.LightRoomManager
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.clearCurrentHomeScenes
import com.calverex.smart.scene.construct.detail.SceneDetailActivity
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.ui.ReadableText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SceneManagementActivityTest {

    /**
     * The name is derived from the id; for example, id a gives Scene a.
     */
    private fun scene(id: String) = RoomInfoBean.SceneInRoom().apply { ruleId = id; ruleName = "Scene $id" }

    @Test
    fun removingASelectedSceneIsSavedToTheRoomOnDone() {
        val intent = Intent().putExtra("roomId", ROOM).putExtra("roomName", "Living room")
            .putExtra("data", arrayListOf(scene("a"), scene("b"), scene("c")))
        val activity = Robolectric.buildActivity(SceneManagementActivity::class.java, intent).setup().get()
        ReadableText.assertReadable(activity.window.decorView)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // measure(0, 0) leaves both axes unspecified. The layout that follows makes the list
        // create view holders so positions can be looked up.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Three scenes and the add tile; nothing selected, so remove is off.
        assertEquals(4, list.adapter!!.itemCount)
        // The first child of the remove control carries its enabled state, while the wrapper
        // itself takes the click below.
        assertTrue(!activity.findViewById<android.view.ViewGroup>(R.id.remove).getChildAt(0).isEnabled)

        // Clicking position 0 selects scene a, and idling lets that selection reach the remove
        // control.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<android.view.ViewGroup>(R.id.remove).getChildAt(0).isEnabled)
        activity.findViewById<android.view.View>(R.id.remove).performClick()
        // Remove drops a from the page's list, then complete stores b and c for ROOM and finishes
        // the activity.
        activity.findViewById<android.view.View>(R.id.complete).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Reads back what complete stored for ROOM, in the page's order.
        assertEquals(listOf("b", "c"), LightRoomDataSource.getRoomScenes(ROOM)!!.map { it.ruleId })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theRoomListsTheScenesSavedWithItAndOneAddedFromItsPage() {
        val family = serviceOf<AbsFamilyService>()!!
        // Saves the current family, its name and the light family home so the finally block can
        // put them back.
        val (previousHome, previousName, previousLightHome) = Triple(family.currentHomeId, family.currentFamilyName, LightFamilyManager.homeId)
        val home = FamilyManagerCoreKit.addFamily("Flat", listOf("Living room", "Kitchen"))
        // The first room id becomes living and the second becomes kitchen, following the order of
        // the name list.
        val (living, kitchen) = home.rooms.map { it.roomId }
        family.switchCurrentFamily(home.homeId, "Flat")
        ThingHomeSdk.getDataInstance().putDevice(home.homeId, living, DeviceBean().apply { devId = "lamp-37"; name = "Floor lamp" })
        val scenes = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()
        // Two scenes are tied to the living room and one to the kitchen, each by its room id as a
        // string. The callbacks ignore the outcome, so the asserts below are what catch a failed
        // save.
        listOf("Movie" to living, "Dinner" to living, "Cooking" to kitchen).forEach { (name, room) ->
            scenes.saveScene(home.homeId, NormalScene().apply { this.name = name; roomIds = listOf(room.toString()) },
                object : IResultCallback<NormalScene> {
                    override fun onSuccess(result: NormalScene?) {}
                    override fun onError(errorCode: String?, errorMessage: String?) {}
                })
        }
        LightFamilyManager.homeId = home.homeId
        // The light home and the selected room are set before the room data is fetched.
        LightRoomManager.selectRoom(living, false)
        try {
            LightRoomDataManager.fetchRoomDataSource(living, false)
            val roomScenes = LightRoomDataManager.getCurrentRoomScenes()
            // Only Movie and Dinner are expected, in save order, because Cooking belongs to the
            // kitchen.
            assertEquals(listOf("Movie", "Dinner"), roomScenes.map { it.ruleName })

            // The page's add tile opens the scene editor, and the scene saved there joins the room.
            val intent = Intent().putExtra("roomId", living).putExtra("roomName", "Living room").putExtra("data", roomScenes)
            // roomScenes holds two scenes, so the add tile sits at position 2.
            val page = Robolectric.buildActivity(SceneManagementActivity::class.java, intent).setup()
            val list = page.get().findViewById<RecyclerView>(R.id.recyclerView)
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            val opened = shadowOf(page.get()).nextStartedActivity
            assertEquals(SceneDetailActivity::class.java.name, opened.component!!.className)
            val editor = Robolectric.buildActivity(SceneDetailActivity::class.java, opened).setup()
            settle()
            // Names the scene, then adds an action by picking the first entry of the dialog.
            editor.get().findViewById<View>(com.calverex.smart.scene.construct.R.id.tv_scene_name).performClick()
            editor.get().binding.etSceneName.editText!!.setText("Night")
            editor.get().findViewById<View>(com.calverex.smart.scene.construct.R.id.btn_add_action).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
            editor.get().findViewById<View>(com.calverex.smart.scene.construct.R.id.btn_save).performClick()
            settle()
            // A finishing editor shows that the save went through.
            assertTrue(editor.get().isFinishing)
            editor.destroy()

            // Pausing and resuming makes the page show the new scene: three scenes plus the add
            // tile gives 4.
            page.pause().resume()
            assertEquals(4, list.adapter!!.itemCount)
            LightRoomDataManager.fetchRoomDataSource(living, false)
            // Night joins after the two earlier scenes once the room data is fetched again.
            assertEquals(listOf("Movie", "Dinner", "Night"), LightRoomDataManager.getCurrentRoomScenes().map { it.ruleName })
            page.destroy()
        } finally {
            // clearCurrentHomeScenes empties the current relation's scenes, so it runs before the
            // family is switched back.
            clearCurrentHomeScenes()
            LightRoomDataManager.clear2()
            LightFamilyManager.homeId = previousLightHome
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeSdk.getDataInstance().removeHome(home.homeId)
        }
    }

    /** The editor saves on the IO dispatcher, so this waits in real time too. */
    private fun settle() = repeat(5) {
        // Five rounds of 50 real milliseconds plus one virtual second each, about a quarter second
        // of real wait in all.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private companion object {
        const val ROOM = 9301L
    }
}
