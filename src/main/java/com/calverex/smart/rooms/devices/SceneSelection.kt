package com.calverex.smart.rooms.devices

import com.calverex.smart.home.sdk.bean.RoomInfoBean

/**
 * A scene of the room on the management screen and whether it is selected.
 */
class SceneSelection(val scene: RoomInfoBean.SceneInRoom) {

    var selected: Boolean = false

    fun ruleId(): String? = scene.ruleId
}
