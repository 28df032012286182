/*
 * Mirrors each emitted value onto the info switch item; a null value unchecks it.
 */
package com.calverex.smart.scene.construct.detail

import kotlinx.coroutines.flow.FlowCollector

/**
 * 开关状态收集器
 */
internal class InfoSwitchCollector(private val activity: SceneDetailActivity) : FlowCollector<Boolean?> {
    override suspend fun emit(isChecked: Boolean?) {
        activity.binding.infoSwitchItem.setInfoSwitchChecked(isChecked ?: false)
    }
}
