package com.calverex.smart.light.scene.ui.entity

/**
 * An entry of a room's light scene section; a room entity itself holds the room's entries in [list].
 */
interface ILightSceneRoomEntity {
    val roomId: Long

    val list: List<ILightSceneRoomEntity?>?
        get() = null

    fun hasSameContent(o: Any?): Boolean = this == o
}
