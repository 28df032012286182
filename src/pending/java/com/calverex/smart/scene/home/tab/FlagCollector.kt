/*
 * Collects a Boolean flow. Each emission waits one second and then navigates through RouterManager
 * only when the value is true.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.scene.business.util.RouterManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

private class FlagCollector(
    private val fragment: SceneViewPagerFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        handleFlag(value)
    }

    private suspend fun handleFlag(flag: Boolean) {
        // This suspends the collector, so later emissions queue behind the wait. requireContext is
        // called after the second has passed and throws if the fragment is detached by then.
        delay(1000)
        if (flag) {
            RouterManager.navigate(fragment.requireContext())
        }
    }
}
