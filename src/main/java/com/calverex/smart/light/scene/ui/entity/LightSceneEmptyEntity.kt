/*
 * Empty entry; as a data class, two are equal when their roomId is equal.
 */
package com.calverex.smart.light.scene.ui.entity

data class LightSceneEmptyEntity(override val roomId: Long) : ILightSceneEmptyEntity
