/*
 * Rebuilds the scene list pager after a relation change. It logs the relation and its home type,
 * then suspends briefly. For positive ids it then refreshes badges, rewires the ViewPager and its
 * tab strip, restores the previously shown tab and replaces the exposure observer.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.home.exposure.SceneListExposureLifecycleObserver
import kotlinx.coroutines.delay

private suspend fun SceneViewPagerFragment.resetSceneListPager(
    restore: Boolean,
    relationId: Long,
) {
    L.i(
        "SceneViewPagerFragment",
        "relationId collect: $relationId, homeType: ${RelationUtil.familyService()?.getHomeType(relationId)}"
    )
    delay(10)
    L.i("SceneViewPagerFragment", "relationId collect: $relationId, restore? $restore, reset viewpager adapter.")
    // Ids of zero or below are only logged, and the pager is left untouched.
    if (relationId > 0) {
        forwardBadgeRefresh()
        binding.apply {
            val previousItem: Int = vpSceneList.currentItem
            // When restore is true the existing adapter is kept; otherwise a fresh
            // ScenePagerAdapter replaces it.
            if (restore.not()) {
                vpSceneList.adapter = ScenePagerAdapter(this@resetSceneListPager)
            }
            // Clearing first keeps exactly one page change listener after each reset instead of
            // stacking duplicates.
            vpSceneList.clearOnPageChangeListeners()
            vpSceneList.addOnPageChangeListener(
                SceneViewPagerPageChangeListener(
                    this@resetSceneListPager,
                    this.vpSceneList
                )
            )
            this@resetSceneListPager.sceneTabsContainer?.setViewPager(this.vpSceneList)
            // The old index is reapplied only if it is still within tabTypes. For example, index 2
            // with two tabs is skipped.
            if (previousItem < tabTypes.size) {
                vpSceneList.currentItem = previousItem
            }
            // The previous observer is removed before the new one is added, so only one exposure
            // observer stays on the lifecycle.
            this@resetSceneListPager.exposureObserver?.also {
                lifecycle.removeObserver(it)
                exposureObserver = null
            }
            val observer = SceneListExposureLifecycleObserver(childFragmentManager, vpSceneList)
            exposureObserver = observer
            lifecycle.addObserver(observer)
        }
    }
}
