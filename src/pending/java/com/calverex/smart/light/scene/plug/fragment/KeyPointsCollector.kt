/*
 * Writes the key points emitted by a flow into the device adapter's keyPoints, indexed by each
 * point's bizId.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.light.android.scene.bean.ThingLightVasKeyPointBean

import kotlinx.coroutines.flow.FlowCollector

class KeyPointsCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<ThingLightVasKeyPointBean>?> {
    override suspend fun emit(value: List<ThingLightVasKeyPointBean>?) {
        handleKeyPoints(value)
    }

    private suspend fun handleKeyPoints(data: List<ThingLightVasKeyPointBean>?) {
        // A null list is skipped. Where two points share a bizId, the later one in the list
        // overwrites the earlier.
        data?.forEach {
            fragment.mDeviceAdapter.keyPoints[it.bizId] = it
        }
    }
}
