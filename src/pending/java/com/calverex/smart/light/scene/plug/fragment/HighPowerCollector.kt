/*
 * Passes each emitted list of high-power beans to setHighPower on the binding's d, and an empty
 * list is passed on unchanged.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.light.android.scene.bean.ThingLightHighPowerBean
import kotlinx.coroutines.flow.FlowCollector

internal class HighPowerCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<ThingLightHighPowerBean>> {

    override suspend fun emit(value: List<ThingLightHighPowerBean>) {
        fragment.binding.d.setHighPower(value)
    }
}
