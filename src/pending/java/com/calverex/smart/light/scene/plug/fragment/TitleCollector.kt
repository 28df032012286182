/*
 * Collects title emissions and updates the device adapter's title only when it differs from the
 * current title, so repeated equal titles cause no update.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class TitleCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        refreshTitleIfChanged(value)
    }

    suspend fun refreshTitleIfChanged(title: String?) {
        if (title != fragment.mDeviceAdapter.getCurrentTitle()) {
            fragment.mDeviceAdapter.updateTitle(title)
        }
    }
}
