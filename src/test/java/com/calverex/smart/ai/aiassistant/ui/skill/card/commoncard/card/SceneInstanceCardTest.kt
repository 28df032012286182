/*
 * Checks that a scene card lists a saved scene of the current home and that tapping its cell runs
 * it. The test creates a home and saves a NormalScene with id card-movie into it through
 * ThingNewScenePlugin. It builds the card adapter with a click handler that calls
 * DeviceController.runScene, then polls the plugin's execute log until a run appears. restore
 * deletes the scene, switches back to the earlier home and removes the added one.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.util.DeviceController
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.log.ExecuteLogList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SceneInstanceCardTest {
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    /**
     * One plugin instance both saves the scene and reads its execute log.
     */
    private val store = ThingNewScenePlugin()
    private val previousHome = family.getCurrentHomeId()
    private var addedHome = 0L

    /**
     * Builds a callback that appends each success result to sink and ignores errors, so a failed
     * call shows up as an empty sink.
     */
    private fun <T> callback(sink: MutableList<T?>) = object : IResultCallback<T> {
        override fun onSuccess(result: T?) { sink.add(result) }
        override fun onError(errorCode: String?, errorMessage: String?) {}
    }

    @After
    fun restore() {
        // The result of the delete is not checked.
        store.deleteScenes(addedHome, listOf("card-movie"), callback(mutableListOf()))
        family.switchCurrentFamily(previousHome, null)
        ThingHomeDataManager.getInstance().removeHome(addedHome)
    }

    @Test
    fun aSceneCardListsTheHomesSceneAndItsTapRunsIt() {
        addedHome = FamilyManagerCoreKit.addFamily("Loft", null).homeId
        family.switchCurrentFamily(addedHome, "Loft")
        store.saveScene(addedHome, NormalScene().apply { id = "card-movie"; name = "Movie" }, callback(mutableListOf()))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val data = JSONObject().fluentPut("sceneId", "card-movie").fluentPut("sceneName", "Movie")
            .fluentPut("homeId", addedHome).fluentPut("type", 1).fluentPut("bgColor", "3F8CFF")
        // Only the second lambda does any work: it runs the tapped item's scene id, while the
        // first is a no-op. The !! fails the test if createAdapter returns null for this data.
        val adapter = SceneInstanceCard.createAdapter(data, { _, _ -> }, { _, item ->
            DeviceController.runScene(item.sceneId!!, activity)
        })!!
        val list = RecyclerView(activity)
        activity.setContentView(list, FrameLayout.LayoutParams(1080, 1920))
        list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        list.adapter = adapter
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // The card nests its scenes in rv_scene, which needs its own measure and layout before its
        // first cell exists.
        val scenes = list.getChildAt(0).findViewById<RecyclerView>(R.id.rv_scene)
        scenes.measure(1080, 1920)
        scenes.layout(0, 0, 1080, 1920)
        val cell = scenes.getChildAt(0)
        assertEquals("Movie", cell.findViewById<TextView>(R.id.tv_scene_name).text.toString())

        cell.performClick()
        val runs = mutableListOf<ExecuteLogList?>()
        val deadline = System.currentTimeMillis() + 5000
        // Each round drains the looper, clears runs, and asks again for up to 10 logs of the home
        // between times 0 and Long.MAX_VALUE. The loop stops once the first result has entries, or
        // after five seconds.
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            runs.clear()
            store.fetchExecuteLogAll(addedHome, 0, Long.MAX_VALUE, 10, null, null, callback(runs))
            if (runs.firstOrNull()?.datas?.isNotEmpty() == true) break
            Thread.sleep(20)
        }
        // single() requires exactly one callback result, and that result's first log entry must
        // point at card-movie.
        assertEquals("card-movie", runs.single()!!.datas!!.first().actionEntityId)
    }
}
