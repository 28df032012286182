/*
 * Forwards each emitted scene-support flag to setSceneSupport on the binding's d, with no
 * filtering.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class SceneSupportCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        fragment.binding.d.setSceneSupport(value)
    }
}
