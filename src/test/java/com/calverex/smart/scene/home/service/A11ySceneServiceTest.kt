/*
 * Drives the accessibility scene service from a real AppCompatActivity. It lists the home's
 * scenes, runs a manual scene and switches an automation, and every result arrives as a JSON
 * string at one ControlCallBack that appends it to replies. await drains the main looper until a
 * given number of replies have arrived. The store is then queried to confirm that the run was
 * logged and the automation disabled. Fixed ids let removeScenes delete both scenes after each
 * test.
 */
package com.calverex.smart.scene.home.service

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.calverex.smart.api.MicroContext
import com.calverex.smart.eaa.api.A11ySceneService
import com.calverex.smart.eaa.api.ControlCallBack
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.log.ExecuteLogList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class A11ySceneServiceTest {

    private val store = ThingNewScenePlugin()
    private val homeId = RelationUtil.getCurrentHomeId()
    private val ids = listOf("a11y-run", "a11y-auto")

    /**
     * Collects success results and ignores errors, so a failed call shows up only as a missing
     * item.
     */
    private fun <T> callback(sink: MutableList<T?>) = object : IResultCallback<T> {
        override fun onSuccess(result: T?) { sink.add(result) }
        override fun onError(errorCode: String?, errorMessage: String?) {}
    }

    /**
     * Up to 200 rounds of looper idle and 10 ms sleep, about two seconds; on timeout it returns
     * quietly and leaves the next assertion to fail.
     */
    private fun await(activity: AppCompatActivity, replies: List<String>, count: Int) {
        repeat(200) {
            shadowOf(activity.mainLooper).idle()
            if (replies.size >= count) return
            Thread.sleep(10)
        }
    }

    @After
    fun removeScenes() = store.deleteScenes(homeId, ids, callback(mutableListOf()))

    @Test
    fun listsRunsAndSwitchesTheHomesScenes() {
        store.saveScene(homeId, NormalScene().apply { id = ids[0]; name = "Movie" }, callback(mutableListOf()))
        store.saveScene(homeId, NormalScene().apply {
            id = ids[1]; name = "Sunset"; isEnabled = true; conditions = listOf(SceneCondition())
        }, callback(mutableListOf()))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat) }.setup().get()
        val service = MicroContext.findServiceByName<A11ySceneService>(A11ySceneService::class.java.name)!!
        val replies = mutableListOf<String>()
        val reply = object : ControlCallBack {
            override fun onSuccess(result: String) { replies.add(result) }
        }

        service.getSceneAll(activity, null, reply)
        // Waits for at least two replies and parses only the last one.
        await(activity, replies, 2)
        // The filter ignores any other scenes in the home, but both fixture ids must appear, in
        // the order they were saved.
        assertEquals(ids, JSON.parseArray(replies.last(), NormalScene::class.java).map { it.id }.filter { it in ids })

        service.executeScene(activity, """{"sceneId":"a11y-run"}""", reply)
        service.switchScene(activity, """{"sceneId":"a11y-auto"}""", reply)
        // Four replies in all: the two from listing plus one each for the run and the switch.
        await(activity, replies, 4)
        val runs = mutableListOf<ExecuteLogList?>()
        // The range 0 to Long.MAX_VALUE with a page of 10 covers any timestamp; single expects the
        // callback to fire exactly once.
        store.fetchExecuteLogAll(homeId, 0, Long.MAX_VALUE, 10, null, null, callback(runs))
        assertEquals("a11y-run", runs.single()!!.datas!!.first().actionEntityId)
        // The automation was saved enabled, so false shows that switchScene flipped it.
        assertFalse(ThingNewScenePlugin.findScene("a11y-auto")!!.isEnabled)
    }
}
