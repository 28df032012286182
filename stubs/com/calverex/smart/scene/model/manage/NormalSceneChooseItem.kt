// Stand-in for the scene SDK's selectable scene row of the scene manager.
package com.calverex.smart.scene.model.manage

import com.calverex.smart.scene.model.NormalScene

data class NormalSceneChooseItem(
    val normalScene: NormalScene,
    var checked: Boolean = false
)
