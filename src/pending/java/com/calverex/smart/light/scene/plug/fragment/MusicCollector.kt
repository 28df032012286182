/*
 * Passes each music list from a flow to the fragment's updateMusic, together with the view model's
 * current UI bean. The emission is skipped while that bean is null.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.api.bean.LightSceneMusicBean

import kotlinx.coroutines.flow.FlowCollector

class MusicCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<LightSceneMusicBean>> {
    override suspend fun emit(value: List<LightSceneMusicBean>) {
        handleMusic(value)
    }

    private suspend fun handleMusic(data: List<LightSceneMusicBean>) {
        // The bean is read again on every emission.
        val uiData = fragment.viewModel.getUiBean()
        if (uiData != null) {
            fragment.updateMusic(uiData, data)
        }
    }
}
