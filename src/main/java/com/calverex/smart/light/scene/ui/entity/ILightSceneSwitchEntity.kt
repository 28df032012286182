/*
 * Marks a switch entry for the room adapter, with its roomTab flag.
 */
package com.calverex.smart.light.scene.ui.entity

interface ILightSceneSwitchEntity : ILightSceneRoomEntity {
    val roomTab: Boolean
}
