package com.calverex.smart.light.scene.core.event

/**
 * Posted on the event bus when the light scenes of the home changed and their lists must reload.
 */
class LightSceneRefreshEventModel
