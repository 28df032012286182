package com.calverex.smart.home.adv.api.bean.room

import com.calverex.smart.home.sdk.bean.RoomInfoBean

/**
 * A scene of a room; type 2.
 */
class RoomSceneItemBean(val sceneInRoom: RoomInfoBean.SceneInRoom) : RoomItemBean() {
    override val type: Int = 2
}
