/*
 * A title entry: its text and the showManager flag.
 */
package com.calverex.smart.light.scene.ui.entity

interface ILightSceneTitleEntity : ILightSceneRoomEntity {
    val title: String?
    val showManager: Boolean
}
