package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition
import kotlinx.coroutines.flow.Flow

/**
 * The scene being created or edited, before it is saved to the cloud.
 */
interface EditSceneRepository {

    fun getEditScene(): NormalScene

    /**
     * The edit scene now and after each change.
     */
    fun observeEditScene(): Flow<NormalScene>

    /**
     * Replaces the condition at index, or adds it when index is null or out of range.
     */
    fun updateCondition(condition: SceneCondition, index: Int?)

    fun updateActions(actions: List<SceneAction>)

    /**
     * Starts a new, empty edit scene.
     */
    fun clearEditScene()
}
