/*
 * Row model for a room scene switch; hasSameContent is true only when the other object is the same
 * type and all five fields, including both nullable strings, match.
 */
package com.calverex.smart.light.scene.ui.entity

data class LightSceneSwitchEntity(
    override val roomTab: Boolean,
    override val roomId: Long,
    val onStr: String?,
    val offStr: String?,
    val dimmingSize: Long
) : ILightSceneSwitchEntity {
    override fun hasSameContent(o: Any?): Boolean {
        if (o !is LightSceneSwitchEntity) return false
        return onStr == o.onStr
                && offStr == o.offStr
                && dimmingSize == o.dimmingSize
                && roomTab == o.roomTab
                && roomId == o.roomId
    }
}
