/*
 * Receives lists of light-scene actions from a flow, logs the size of each list and passes each
 * non-empty list to the fragment's view model.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.android.common.utils.L

import kotlinx.coroutines.flow.FlowCollector

class ActionsCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<ThingLightSceneActionBean>> {
    override suspend fun emit(value: List<ThingLightSceneActionBean>) {
        handleActions(value)
    }

    private suspend fun handleActions(data: List<ThingLightSceneActionBean>) {
        L.i("Scene_actions-", "collect:${data.size}")
        // An empty emission is logged, but this path never passes it on to updateActions.
        if (data.isNotEmpty()) {
            fragment.viewModel.updateActions(data)
        }
    }
}
