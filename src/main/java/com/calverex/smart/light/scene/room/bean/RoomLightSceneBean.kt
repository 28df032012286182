package com.calverex.smart.light.scene.room.bean

import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.light.scene.ui.entity.ILightSceneEntity

/**
 * The light scene row of a room page, holding the room's scene entries.
 */
class RoomLightSceneBean(
    val roomId: Long,
    val lightSceneUIItems: List<ILightSceneEntity?>?
) : RoomItemBean() {
    override val type: Int
        get() = TYPE_LIGHT_SCENE

    companion object {
        const val TYPE_LIGHT_SCENE = 6
    }
}
