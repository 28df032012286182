/*
 * Reads a room's scene list from the LightSceneDataManager singleton and changes that list in
 * place. saveOrder reorders and trims it, and deleteScenes removes from it. LiveData carries the
 * wrapped entities, a loading flag set around the synchronous load, the renamed row and the result
 * code.
 */
package com.calverex.smart.light.scene.room.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.plug.api.AbsLightScenePlugService
import com.calverex.smart.light.scene.room.bean.LightSceneSortEntity

/**
 * The scenes of one room for its sort page, kept in the light scene data: their order, names and
 * deletion. [result] tells what was stored: 1 the order, 2 a deletion, 3 a new name.
 */
class LightSceneSortSingleRoomVM(application: Application) : AndroidViewModel(application) {

    private val _scenes = MutableLiveData<List<LightSceneSortEntity>?>()
    val scenes: LiveData<List<LightSceneSortEntity>?> = _scenes

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _result = MutableLiveData<Int>()
    val result: LiveData<Int> = _result

    private val _changedPosition = MutableLiveData<Int>()
    val changedPosition: LiveData<Int> = _changedPosition

    private fun roomScenes(roomId: Long) =
        LightSceneDataManager.getInstance().getRoomSceneBean(roomId.toString())?.sceneList

    /**
     * Searches the rooms of every home and returns null when no room has the id.
     */
    fun getRoomName(roomId: Long): String? =
        ThingHomeSdk.getDataInstance().homeList.flatMap { it.rooms }.firstOrNull { it.roomId == roomId }?.name

    /**
     * Set by loadScenes and read by deleteScenes, so a deletion before any load works on room 0.
     */
    private var roomId = 0L

    fun loadScenes(roomId: Long) {
        this.roomId = roomId
        _loading.value = true
        _scenes.value = roomScenes(roomId)?.map { LightSceneSortEntity(it) }
        _loading.value = false
    }

    fun saveOrder(roomId: Long, entities: List<LightSceneSortEntity>) {
        val list = roomScenes(roomId) ?: return
        val ordered = entities.map { it.detail }
        // Scenes absent from entities drop out, then the rest sort by index; for example, stored
        // [A,B,C] with entities [C,A] becomes [C,A].
        list.retainAll(ordered.toSet())
        list.sortBy { ordered.indexOf(it) }
        serviceOf(AbsLightScenePlugService::class)?.notifySort(roomId)
        _result.value = 1
    }

    fun rename(item: LightSceneSortEntity, pos: Int, name: String) {
        item.detail.name = name
        _changedPosition.value = pos
        _result.value = 3
    }

    fun deleteScenes(selected: List<LightSceneSortEntity>) {
        roomScenes(roomId)?.removeAll(selected.map { it.detail }.toSet())
        // LightSceneSortEntity is a plain class, so this matches by identity, and selected must
        // hold the same objects as scenes.
        val remaining = _scenes.value.orEmpty().filterNot { it in selected }
        _scenes.value = remaining
        _result.value = 2
    }
}
