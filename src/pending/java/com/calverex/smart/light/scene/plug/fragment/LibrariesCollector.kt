/*
 * Collects library lists from a flow and passes each list, together with the view model's current
 * bean, to the fragment's applyLibraries.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.api.bean.LightSceneLibBean

import kotlinx.coroutines.flow.FlowCollector

internal class LibrariesCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<LightSceneLibBean>> {
    override suspend fun emit(value: List<LightSceneLibBean>) {
        handleLibraries(value)
    }

    private fun handleLibraries(libraries: List<LightSceneLibBean>) {
        // A list that arrives while there is no current bean is dropped.
        fragment.viewModel.currentBean()?.let { bean ->
            fragment.applyLibraries(
                bean,
                libraries
            )
        }
    }
}
