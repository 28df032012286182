package com.calverex.smart.scene.core.domain.device

import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum

/**
 * What a scene's local (Zigbee gateway) actions are checked for: the operation, the scene's actions
 * after it and before it.
 */
data class ValidateSceneLocalParam(
    val actionType: ValidateSceneActionEnum,
    val newActions: List<SceneAction>?,
    val oldActions: List<SceneAction>?
)
