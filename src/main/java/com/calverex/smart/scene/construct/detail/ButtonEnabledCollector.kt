/*
 * Maps each emitted Boolean onto the save button: true makes it clickable at full opacity, false
 * makes it unclickable at 0.2 alpha.
 */
package com.calverex.smart.scene.construct.detail

import kotlinx.coroutines.flow.FlowCollector

/**
 * 按钮启用状态收集器
 */
internal class ButtonEnabledCollector(private val activity: SceneDetailActivity) : FlowCollector<Boolean> {
    override suspend fun emit(isEnabled: Boolean) {
        activity.binding.btnSave.apply {
            isClickable = isEnabled
            this.alpha = if (isEnabled) 1.0f else 0.2f
        }
    }
}
