package com.calverex.smart.rooms.devices

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.homepage.light.room.dpc.plugin.LightRoomDataSource
import com.calverex.smart.home.adv.api.SimpleList
import com.calverex.smart.notifyHomeRefresh

/**
 * The scenes of one room being edited: selected, reordered and removed here, saved to the room on
 * complete.
 */
class SceneManagementViewModel(
    private val fragment: Fragment,
    private val roomId: Long,
    scenes: List<RoomInfoBean.SceneInRoom>
) {

    private val sceneList = SimpleList<SceneSelection>()
    private val operationEnabled = MutableLiveData(false)
    private val addToHomeResult = MutableLiveData<Boolean>()
    private val finishMessage = MutableLiveData<String?>()
    private val removedIds = HashSet<String>()
    private var changed = false

    init {
        sceneList.setData(scenes.map { SceneSelection(it) })
    }

    fun sceneList(): SimpleList<SceneSelection> = sceneList

    fun operationEnabled(): LiveData<Boolean> = operationEnabled

    fun addToHomeResult(): LiveData<Boolean> = addToHomeResult

    fun finishMessage(): LiveData<String?> = finishMessage

    fun hasChanges(): Boolean = changed

    /**
     * Scenes the room gained elsewhere join the end of the list; the order, selection and removals
     * made here stay.
     */
    fun refresh() {
        val stored = LightRoomDataSource.getRoomScenes(roomId) ?: return
        val current = sceneList.list
        val known = current.mapNotNull { it.ruleId() }.toSet()
        val added = stored.filter { it.ruleId !in known && it.ruleId !in removedIds }
        if (added.isNotEmpty()) {
            sceneList.setData(current + added.map { SceneSelection(it) })
        }
    }

    fun select(ruleId: String) {
        sceneList.list.filter { it.ruleId() == ruleId }.forEach { it.selected = !it.selected }
        sceneList.setData(sceneList.list)
        operationEnabled.value = sceneList.list.any { it.selected }
    }

    fun move(from: Int, to: Int) {
        val list = sceneList.list.toMutableList()
        if (from !in list.indices || to !in list.indices || from == to) return
        list.add(to, list.removeAt(from))
        changed = true
        sceneList.setData(list)
    }

    fun remove() {
        val (gone, kept) = sceneList.list.partition { it.selected }
        if (gone.isEmpty()) return
        gone.mapNotNullTo(removedIds) { it.ruleId() }
        changed = true
        sceneList.setData(kept)
        operationEnabled.value = false
    }

    /**
     * Saves the room's scenes in their new order and closes the screen with a message.
     */
    fun complete() {
        LightRoomDataSource.putRoomScenes(roomId, sceneList.list.map { it.scene })
        finishMessage.value = fragment.getString(R.string.home_adv_scene_management_saved)
    }

    /**
     * The selected scenes become cards of the home page.
     */
    fun addToHome() {
        val ids = sceneList.list.filter { it.selected }.mapNotNull { it.ruleId() }
        if (ids.isEmpty()) {
            addToHomeResult.value = false
            return
        }
        synchronized(homeSceneCards) { homeSceneCards.addAll(ids) }
        changed = true
        notifyHomeRefresh()
        addToHomeResult.value = true
    }

    fun addScene(context: Context) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "thing_add_scene", Bundle().apply { putLong("roomId", roomId) }))
    }

    companion object {
        /** Rule ids of the scenes shown as home page cards. */
        @JvmStatic
        val homeSceneCards: MutableSet<String> = LinkedHashSet()
    }
}
