// Stand-in for the scene SDK's entry of a kind of condition a scene can take (icon, title, description, entity type).
package com.calverex.smart.scene.model.condition

data class ConditionItem(
    val iconRes: Int,
    val titleRes: Int,
    val descRes: Int,
    val entityType: Int,
    val isEnable: Boolean = true
)
