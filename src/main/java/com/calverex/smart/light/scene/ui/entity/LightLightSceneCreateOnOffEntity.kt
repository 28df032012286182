/*
 * Create-on-off entry; as a data class, it is equal to another when roomId matches.
 */
package com.calverex.smart.light.scene.ui.entity

data class LightLightSceneCreateOnOffEntity(override val roomId: Long) : ILightSceneCreateOnOffEntity
