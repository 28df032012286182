/*
 * Backs the first step of a normal scene. It resolves the home, scene and room from the arguments,
 * holds the room's items and the scene's fields as LiveData and flows for the page, and tracks
 * which item ids are chosen. load fills those holders and then rebuilds the chosen ids from the
 * selected items. updateDevices changes the choice afterwards, and actions() turns the chosen
 * items into scene actions in display order.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.calverex.light.android.scene.bean.ThingLightAreaBean
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.repository.LightSceneDetailRepository
import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository
import com.calverex.smart.light.scene.api.repository.LightSceneRepository
import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository
import com.calverex.smart.light.scene.api.repository.LightSceneVasRepository
import com.calverex.smart.light.scene.api.result.Result
import com.calverex.smart.light.scene.api.result.asResult
import com.calverex.smart.light.scene.api.utils.LightSceneUtil
import com.calverex.smart.light.scene.plug.data.LightSceneUIBean
import com.calverex.smart.scene.model.condition.SceneCondition
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/** New scenes: groups first, then by their order in the room. */
val requestDataSortKey4: (LightSceneUIBean, LightSceneUIBean) -> Int = { a, b ->
    if (a.isGroup != b.isGroup) (if (a.isGroup) -1 else 1) else a.displayOrder - b.displayOrder
}

/** Edited scenes: the entities the scene acts on first, then by their order in the room. */
val requestDataSortKey3: (LightSceneUIBean, LightSceneUIBean) -> Int = { a, b ->
    if (a.isSelected != b.isSelected) (if (a.isSelected) -1 else 1) else requestDataSortKey4(a, b)
}

/**
 * First step of a scene: the lights and groups of the scene's room, and what the scene does with
 * each chosen one.
 */
@HiltViewModel
class LightSceneStepNormalSceneViewModel @Inject constructor(
    application: Application,
    savedStateHandle: SavedStateHandle,
    val lightSceneIconRepository: LightSceneIconRepository,
    val lightSceneVasRepository: LightSceneVasRepository,
    val lightSceneDetailRepository: LightSceneDetailRepository,
    val lightSceneRoomRepository: LightSceneRoomRepository,
    val lightSceneRepository: LightSceneRepository
) : AndroidViewModel(application) {

    val homeId: Long = savedStateHandle.get<Long>("homeId") ?: LightSceneUtil.getHomeId()
    val sceneType: Int = savedStateHandle.get<Int>("sceneType") ?: 3
    val sceneId: String = savedStateHandle.get<String>("sceneId") ?: ""
    /**
     * The room comes from the roomId argument, else the edited scene's parentRegionId if it parses
     * as a number, else the home's first area, else 0. With no scene id, the detail is looked up
     * with an empty id.
     */
    val roomId: Long = savedStateHandle.get<Long>("roomId")
        ?: lightSceneDetailRepository.getDetail(homeId, sceneId)?.parentRegionId?.toLongOrNull()
        ?: lightSceneRoomRepository.getAreas(homeId).firstOrNull()?.roomId ?: 0L

    val groupIds: MutableList<String> = ArrayList()
    val deviceIds: MutableList<String> = ArrayList()

    val brightValueFlow = MutableStateFlow(100)
    val areaLiveData = MutableLiveData<ThingLightAreaBean?>()
    val itemsFlow = MutableStateFlow<List<LightSceneUIBean>>(emptyList())
    val detailLiveData = MutableLiveData<LightSceneDetailBean>()
    val iconPairLiveData = MutableLiveData<Pair<String?, String?>>()
    val nameLiveData = MutableLiveData<String?>()
    val actionsLiveData = MutableLiveData<List<ThingLightSceneActionBean>>()
    val conditionsFlow = MutableStateFlow<List<SceneCondition>>(emptyList())
    val matchTypeLiveData = MutableLiveData<Int>()
    val backgroundLiveData = MutableLiveData<String?>()
    val displayColorLiveData = MutableLiveData<String?>()

    private val _deviceList = MutableStateFlow<List<String>>(emptyList())

    /** Ids of the chosen lights and groups. */
    val deviceList: StateFlow<List<String>> = _deviceList

    /** Fills the room's items (and, for an edited scene, its details); Loading first. */
    fun load(): Flow<Result<Unit>> = flow<Any?> {
        // flowOf yields a single Boolean, true when a scene id was given, and the collector
        // receives it along with this flow's collector and the view model.
        flowOf(sceneId.isNotEmpty()).collect(LightSceneStepNormalSceneViewModelMapCollector(this, this@LightSceneStepNormalSceneViewModel))
    }.map {
        // Each emission becomes Unit after the chosen ids are reset to the items marked selected
        // at that moment, so choices made with updateDevices before loading are replaced.
        _deviceList.value = itemsFlow.value.filter { it.isSelected }.map { it.id }
    }.asResult()

    fun createUiBean(detail: LightSceneDetailBean, entityId: String): LightSceneUIBean {
        val bean = LightSceneUIBean()
        // Binds the detail's first action for entityId, or null when the detail has no actions or
        // none for that entity.
        bean.bindAction(detail.actions?.find { it.entityId == entityId })
        return bean
    }

    fun updateDevices(selected: List<LightSceneUIBean>, keepOthers: Boolean) {
        val ids = selected.map { it.id }
        // Keeping others appends the new ids after the old ones without duplicates: [a, b] with
        // [b, c] gives [a, b, c], while replacing gives [b, c].
        _deviceList.value = if (keepOthers) (_deviceList.value + ids).distinct() else ids
    }

    fun updateMatchType(type: Int) {
        // This uses LiveData.setValue, so it must run on the main thread.
        matchTypeLiveData.value = type
    }

    /** The actions of the chosen items, in the order shown. */
    fun actions(): List<ThingLightSceneActionBean> =
        itemsFlow.value.filter { _deviceList.value.contains(it.id) }.map { it.toAction() }
}
