/*
 * More entry; data class equality compares roomId, expand and showExpand.
 */
package com.calverex.smart.light.scene.ui.entity

data class LightSceneMoreEntity(
    override val roomId: Long,
    override val expand: Boolean,
    override val showExpand: Boolean
) : ILightSceneMoreEntity
