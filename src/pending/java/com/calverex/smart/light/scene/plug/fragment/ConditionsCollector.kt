/*
 * Takes scene conditions from a flow and logs how many arrived. It forwards the list to the view
 * model unless the list is empty and conditions are disabled.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.model.condition.SceneCondition

import kotlinx.coroutines.flow.FlowCollector

class ConditionsCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<SceneCondition>> {
    override suspend fun emit(value: List<SceneCondition>) {
        handleConditions(value)
    }

    private suspend fun handleConditions(data: List<SceneCondition>) {
        L.i("Scene_conditions-", "collect:${data.size}")
        // an empty list is only applied when the condition model allows it
        if (data.isNotEmpty() || fragment.conditionViewModel.isConditionEnabled()) {
            fragment.viewModel.updateConditions(data)
        }
    }
}
