package com.calverex.smart.light.scene.ui.entity

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean

/**
 * One scene tile; [cannotEdit] users get no brightness control, and [fullWidth] stretches the add
 * tile of a room without scenes.
 */
data class LightSceneDetailEntity(
    override val item: LightSceneDetailBean?,
    val cannotEdit: Boolean,
    val fullWidth: Boolean
) : ILightSceneDetailEntity {
    override val roomId: Long
        get() = item?.parentRegionId?.toLongOrNull() ?: -1L

    override fun isBrightSupported(): Boolean = !cannotEdit && item?.isBrightVisible == true

    override fun isFullWidth(): Boolean = fullWidth
}
