package com.calverex.smart.light.scene.ui.entity

/**
 * An entry of the light scene lists, in the room [roomId].
 */
interface ILightSceneEntity {
    val roomId: Long

    fun hasSameContent(o: Any?): Boolean = this == o
}
