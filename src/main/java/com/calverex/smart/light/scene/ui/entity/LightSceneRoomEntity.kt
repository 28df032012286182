/*
 * Drops null entries when built. hasSameContent matches another room entity only when roomId is
 * equal, the list sizes are equal and each pair of entries matches in order.
 */
package com.calverex.smart.light.scene.ui.entity

/**
 * A room's light scene section: its entries in order.
 */
class LightSceneRoomEntity(
    override val roomId: Long,
    items: List<ILightSceneEntity?>?
) : ILightSceneRoomEntity {
    override val list: List<ILightSceneEntity>? = items?.filterNotNull()

    override fun hasSameContent(o: Any?): Boolean {
        if (o !is LightSceneRoomEntity || o.roomId != roomId || o.list?.size != list?.size) return false
        return list.orEmpty().zip(o.list.orEmpty()).all { (a, b) -> a.hasSameContent(b) }
    }
}
