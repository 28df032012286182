package com.calverex.smart.light.scene.ui.entity

/**
 * An entry of a room's light scene section; a room entity itself holds the room's entries in [list].
 */
interface ILightSceneRoomEntity : ILightSceneEntity {
    val list: List<ILightSceneEntity>?
        get() = null
}
