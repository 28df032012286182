// Stand-in for the scene SDK's outcome of validating a scene's gateway actions (removed and added ones).
package com.calverex.smart.scene.model.constant.createSceneType

data class ValidateSceneResultBean(
    val deleteResult: List<ValidateSceneResultItemBean>?,
    val addResult: List<ValidateSceneResultItemBean>?,
    val actionType: ValidateSceneActionEnum
)
