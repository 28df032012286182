/*
 * Immutable title row holding a room id, nullable title and showManager flag.
 */
package com.calverex.smart.light.scene.ui.entity

data class LightSceneTitleEntity(
    override val roomId: Long,
    override val title: String?,
    override val showManager: Boolean
) : ILightSceneTitleEntity
