package com.calverex.smart.light.scene.core.event

/**
 * Posted on the event bus to switch the scene tab to the light scenes ([lightScene] true) or back.
 */
class LightingSceneTabSwitchModel(val lightScene: Boolean)
