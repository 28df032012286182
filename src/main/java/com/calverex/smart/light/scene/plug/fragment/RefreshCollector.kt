/*
 * Refreshes the fragment's scene on every emitted string and ignores the string's content.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        fragment.refreshScene()
    }
}
