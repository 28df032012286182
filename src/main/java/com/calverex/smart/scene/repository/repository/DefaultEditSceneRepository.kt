/*
 * Holds the single scene being edited for the whole process and lets callers read it or observe
 * it. Each update changes or replaces the scene under the object's lock and then bumps a version
 * counter. The observed flow maps each counter value to the current scene, so observers re-read
 * the scene on every change.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.repository.api.EditSceneRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

object DefaultEditSceneRepository : EditSceneRepository {

    private var scene = NormalScene()
    /**
     * The scene is mutated in place, so the flow is driven by a changing counter instead; a
     * StateFlow holding the same scene reference would not emit again.
     */
    private val version = MutableStateFlow(0L)

    override fun getEditScene(): NormalScene = scene

    /**
     * StateFlow emits its current value when collection starts, so a new collector gets the scene
     * at once.
     */
    override fun observeEditScene(): Flow<NormalScene> = version.map { scene }

    @Synchronized
    override fun updateCondition(condition: SceneCondition, index: Int?) {
        val conditions = scene.conditions.orEmpty().toMutableList()
        // A null or out-of-range index appends instead of replacing; for example, index 5 on a
        // three-item list adds a fourth condition.
        if (index != null && index in conditions.indices) {
            conditions[index] = condition
        } else {
            conditions.add(condition)
        }
        scene.conditions = conditions
        version.value++
    }

    @Synchronized
    override fun updateActions(actions: List<SceneAction>) {
        // Stores a copy, so later changes to the caller's list do not reach the scene.
        scene.actions = actions.toList()
        version.value++
    }

    @Synchronized
    override fun clearEditScene() {
        scene = NormalScene()
        version.value++
    }
}
