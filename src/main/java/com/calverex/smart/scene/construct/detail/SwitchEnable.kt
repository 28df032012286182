/*
 * Asks switchAutomationUseCase to switch an automation, then marks the view model's switchEnabled
 * as true.
 */
package com.calverex.smart.scene.construct.detail

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.core.domain.home.SwitchAutomationParams
import com.calverex.smart.scene.model.result.data

internal suspend fun NormalSceneDetailViewModel.switchEnable(sceneId: String) {
    if (switchAutomationUseCase(
        SwitchAutomationParams(sceneId, false)
    ).data == true) {
        L.i("EditScene", "Automation: $sceneId enable succeed.")
    }
    // Runs whether or not the use case returned true; success only adds a log line.
    this.switchEnabled.value = true
}
