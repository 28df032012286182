// Stand-in for the scene SDK's gateway scene update notice.
package com.calverex.smart.scene.model.home

data class SceneUpdateModel(
    val relationId: String,
    val ruleId: String?
)
