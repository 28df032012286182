package com.calverex.smart.light.scene.core.event

/**
 * Posted on the event bus to switch the scene tab to the light scenes ([lightScene] true), at the
 * room [roomId] when one is set.
 */
class LightingSceneTabSwitchModel(val lightScene: Boolean) {
    var roomId: String? = null
}
