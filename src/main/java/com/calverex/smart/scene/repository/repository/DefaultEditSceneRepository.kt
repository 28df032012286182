package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.repository.api.EditSceneRepository

object DefaultEditSceneRepository : EditSceneRepository {

    private val scene = NormalScene()

    override fun getEditScene(): NormalScene = scene

    @Synchronized
    override fun updateCondition(condition: SceneCondition, index: Int?) {
        val conditions = scene.conditions.orEmpty().toMutableList()
        if (index != null && index in conditions.indices) {
            conditions[index] = condition
        } else {
            conditions.add(condition)
        }
        scene.conditions = conditions
    }
}
