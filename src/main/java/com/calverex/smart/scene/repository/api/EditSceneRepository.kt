package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.condition.SceneCondition

/**
 * The scene being created or edited, before it is saved to the cloud.
 */
interface EditSceneRepository {

    fun getEditScene(): NormalScene

    /**
     * Replaces the condition at index, or adds it when index is null or out of range.
     */
    fun updateCondition(condition: SceneCondition, index: Int?)
}
