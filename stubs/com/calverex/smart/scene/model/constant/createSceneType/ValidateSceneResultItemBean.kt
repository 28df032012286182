// Stand-in for the scene SDK's outcome of validating one action on its gateway.
package com.calverex.smart.scene.model.constant.createSceneType

import com.calverex.smart.scene.model.action.SceneAction

data class ValidateSceneResultItemBean(
    val sceneAction: SceneAction,
    val success: Boolean,
    val code: String?
)
