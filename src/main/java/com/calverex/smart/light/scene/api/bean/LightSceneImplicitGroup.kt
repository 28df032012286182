package com.calverex.smart.light.scene.api.bean

/**
 * A group a light scene drives without the user having made it, and the devices it holds.
 */
class LightSceneImplicitGroup(
    val groupType: Int,
    val devices: List<LightSceneImplicitSubDevice>?
)
