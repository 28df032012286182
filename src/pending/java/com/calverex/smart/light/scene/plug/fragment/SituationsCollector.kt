/*
 * Passes each situation list from a flow to the fragment's updateSituations, together with the
 * view model's UI bean. Nothing is done until that bean exists.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.light.android.scene.bean.ThingLightSceneSituationBean

import kotlinx.coroutines.flow.FlowCollector

class SituationsCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<ThingLightSceneSituationBean>> {
    override suspend fun emit(value: List<ThingLightSceneSituationBean>) {
        handleSituations(value)
    }

    private suspend fun handleSituations(data: List<ThingLightSceneSituationBean>) {
        // The bean is fetched again for each emission.
        val uiData = fragment.viewModel.getUiBean()
        if (uiData != null) {
            fragment.updateSituations(uiData, data)
        }
    }
}
