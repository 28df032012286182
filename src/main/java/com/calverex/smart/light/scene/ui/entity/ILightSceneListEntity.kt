/*
 * A scene row entry whose list narrows to scene detail entries.
 */
package com.calverex.smart.light.scene.ui.entity

interface ILightSceneListEntity : ILightSceneRoomEntity {
    val roomTab: Boolean
    val isExpired: Boolean
    override val list: List<ILightSceneDetailEntity>?

    fun isHide(): Boolean
}
