/*
 * Input to SwitchAutomationUseCase: which scene to switch, and whether to turn it on or off.
 */
package com.calverex.smart.scene.core.domain.home

data class SwitchAutomationParams(
    val sceneId: String,
    val enable: Boolean
)
