/*
 * Collects a Boolean flow and toggles the thing badge on the scene list's more view. True maps to
 * VISIBLE and false to GONE, so a hidden badge takes no layout space.
 */
package com.calverex.smart.scene.home.tab

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

private class BadgeCollector(
    private val fragment: SceneViewPagerFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        updateBadgeVisibility(value)
    }

    private fun updateBadgeVisibility(visible: Boolean) {
        fragment.binding.headerSceneListContainer.sceneListMoreView.setThingBadgeVisibility(
            if (visible) View.VISIBLE else View.GONE
        )
    }
}
