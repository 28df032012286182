package com.calverex.smart.light.scene.room.bean

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean

/**
 * A scene on the room's sort page, and whether it is picked for deletion.
 */
class LightSceneSortEntity(
    val detail: LightSceneDetailBean,
    var selected: Boolean = false
)
