package com.calverex.smart.light.scene.ui.entity

/**
 * The experience badge belongs to no room of its own.
 */
interface ILightSceneExperienceEntity : ILightSceneRoomEntity {
    override val roomId: Long
        get() = -1L
}
