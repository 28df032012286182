/*
 * Collects integer values and selects the matching tab on the fragment through selectTabByType.
 */
package com.calverex.smart.scene.home.tab

import kotlinx.coroutines.flow.FlowCollector

private class TabIndexCollector(
    private val fragment: SceneViewPagerFragment,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        handleTabIndex(value)
    }

    private fun handleTabIndex(index: Int) {
        fragment.selectTabByType(index)
    }
}
