package com.calverex.smart.light.scene.ui.entity

/**
 * A row of scene tiles; [hide] keeps the row out of sight (a room without scenes, collapsed).
 */
data class LightSceneListEntity(
    override val roomTab: Boolean,
    override val roomId: Long,
    override val list: List<ILightSceneDetailEntity>?,
    override val isExpired: Boolean,
    val hide: Boolean
) : ILightSceneListEntity {
    override fun isHide(): Boolean = hide
}
