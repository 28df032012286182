/*
 * Collects nullable string emissions from a flow and, for each one, asks the fragment to refresh
 * its scene.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class TriggerRefreshCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        onTriggerRefresh(value)
    }

    suspend fun onTriggerRefresh(trigger: String?) {
        fragment.refreshScene()
    }
}
