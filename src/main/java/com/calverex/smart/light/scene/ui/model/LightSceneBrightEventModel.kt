package com.calverex.smart.light.scene.ui.model

/**
 * Posted on the event bus when the brightness of the scene at [position] was dragged to [brightness].
 */
class LightSceneBrightEventModel(val brightness: Int, val position: Int)
