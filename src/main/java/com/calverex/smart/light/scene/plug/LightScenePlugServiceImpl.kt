/*
 * Opens the scene edit and scene management pages through explicit intents, and keeps a set of
 * sort listeners that notifySort calls in turn with the room id. Both openers hand their intent to
 * start, which picks between a result-returning launch and a plain one from the context type and
 * the request code. Listeners stay registered until unregistered, and registering the same one
 * twice keeps a single entry.
 */
package com.calverex.smart.light.scene.plug

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homepage.light.room.dpc.plugin.LightRoomDataSource
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.plug.activity.LightSceneCreateActivity
import com.calverex.smart.light.scene.plug.api.AbsLightScenePlugService
import com.calverex.smart.light.scene.plug.api.listener.ILightSceneSortListener
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Opens the light scene pages for the scene lists and tells the room pages when a room's scenes
 * were sorted.
 */
@ThingService
class LightScenePlugServiceImpl : AbsLightScenePlugService() {

    /**
     * A copy-on-write set lets listeners register or unregister while notifySort runs without a
     * ConcurrentModificationException, since each iteration walks the array as it was when the
     * loop began.
     */
    private val sortListeners = CopyOnWriteArraySet<ILightSceneSortListener>()

    override fun openSceneEdit(context: Context, bean: LightSceneDetailBean, requestCode: Int) {
        // The sceneId extra prefers code and falls back to id; finishWithResult is true for any
        // requestCode of 0 or more, so -1 gives false.
        val intent = Intent(context, LightSceneCreateActivity::class.java)
            .putExtra("sceneId", bean.code ?: bean.id)
            .putExtra("sceneType", bean.sceneType)
            .putExtra("name", bean.name)
            .putExtra("finishWithResult", requestCode >= 0)
        // roomId is added only when parentRegionId parses as a Long; otherwise the intent carries
        // no roomId extra.
        bean.parentRegionId?.toLongOrNull()?.let { intent.putExtra("roomId", it) }
        start(context, intent, requestCode)
    }

    override fun openSceneManage(context: Context, roomId: Long, requestCode: Int) {
        // The page is named by a class string, so a wrong name surfaces only when started;
        // roomName is the first room with this id across all homes, or null.
        val intent = Intent().setClassName(context, "com.calverex.smart.rooms.devices.SceneManagementActivity")
            .putExtra("roomId", roomId)
            .putExtra("data", ArrayList(LightRoomDataSource.getRoomScenes(roomId).orEmpty()))
            .putExtra("roomName", ThingHomeSdk.getDataInstance().homeList.flatMap { it.rooms }.firstOrNull { it.roomId == roomId }?.name)
        start(context, intent, requestCode)
    }

    // The program builds no dimming page (only its view model's keys), so there is nothing to open.
    override fun openDimmingPage(context: Context, roomId: Long) {}

    override fun registerSortListener(listener: ILightSceneSortListener) {
        sortListeners.add(listener)
    }

    override fun unregisterSortListener(listener: ILightSceneSortListener) {
        sortListeners.remove(listener)
    }

    override fun notifySort(roomId: Long) {
        sortListeners.forEach { it.onSort(roomId) }
    }

    /** A request code of 0 or more asks the page for its result. */
    private fun start(context: Context, intent: Intent, requestCode: Int) {
        if (context is Activity && requestCode >= 0) {
            context.startActivityForResult(intent, requestCode)
        } else {
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, while an Activity
            // with a negative request code starts normally without it.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
