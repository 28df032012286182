/*
 * Passes each library list from a flow to the fragment's updateLibs, together with the view
 * model's current UI bean. The emission is dropped if no bean exists yet.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.api.bean.LightSceneLibBean

import kotlinx.coroutines.flow.FlowCollector

class LibsCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<LightSceneLibBean>> {
    override suspend fun emit(value: List<LightSceneLibBean>) {
        handleLibs(value)
    }

    private suspend fun handleLibs(data: List<LightSceneLibBean>) {
        val uiData = fragment.viewModel.getUiBean()
        if (uiData != null) {
            fragment.updateLibs(uiData, data)
        }
    }
}
