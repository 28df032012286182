package com.calverex.smart.scene.home.manual

import com.calverex.smart.scene.model.NormalScene

/**
 * A scene as a list row, with whether it can be picked; rows compare by scene id and these two
 * values.
 */
data class DiffNormalScene(
    val normalScene: NormalScene,
    val selectable: Boolean
)
