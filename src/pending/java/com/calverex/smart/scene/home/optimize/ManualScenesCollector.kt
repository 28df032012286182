/*
 * Drives the manual-scene list from each emitted scene list. It fills the scene adapter, then
 * switches between an empty-state background and an edit label. It refreshes the filter bar with
 * the current conditions and the scene count, and finally posts an event that hides the manual
 * skeleton. A null emission changes nothing, and any adapter property that is null is skipped
 * while the others still update.
 */
package com.calverex.smart.scene.home.optimize

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.R
import com.calverex.smart.scene.business.eventbus.HideSkeletonModel
import com.calverex.smart.scene.business.extensions.hashOf
import com.calverex.smart.scene.business.extensions.isSelectable
import com.calverex.smart.scene.home.aircraft.SceneHomePlugUtil
import com.calverex.smart.scene.home.manual.DiffNormalScene
import com.calverex.smart.scene.home.tab.SceneViewPagerFragment
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabEmptyContainer
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.constant.SceneType
import com.calverex.smart.sdk.ThingSdk

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集 combineSelectionNormalManualList 产出的手动场景列表。
 *
 * 每个 NormalScene 包装成 DiffNormalScene(scene, isSelectable(scene)) 提交给 [manualAdapter]。
 * 空 -> emptyAdapter 显示空视图资源，editLabelAdapter submit null（清空）；
 * 非空 -> emptyAdapter submit null（清空），editLabelAdapter 提交文案资源。
 * 随后用 FilterBean(viewModel.selectedConditions.value, size) 填 filterAdapter，并发送 HideSkeletonModel。
 */
private class ManualScenesCollector(private val fragment: OptimizeManualListFragment) :
    FlowCollector<List<NormalScene>?> {
    override suspend fun emit(value: List<NormalScene>?) {
        onManualScenesCollected(value)
    }

    private suspend fun onManualScenesCollected(normalScenes: List<NormalScene>?) {
        "combineSelectionNormalManualList on collect, " +
            "data id: ${normalScenes.hashOf()}"
        // Null submits nothing and posts no HideSkeletonModel. An empty list still runs every step
        // and counts as a loaded result.
        if (normalScenes != null) {
            // Selectability is read once per scene when the list is submitted, so later changes
            // appear only after a new emission.
            fragment.manualAdapter?.submitList(normalScenes.map { DiffNormalScene(it, it.isSelectable()) })
            L.i("OptimizeManualListFragment_-submit", "normalManualAdapter submit manualSize: ${normalScenes.size}.")
            // The background id comes from the empty container's resources for the current tab
            // type, taken from list index 1 under key resEmptyBgId. Any null along that chain
            // leaves emptyAdapter untouched.
            if (normalScenes.isEmpty()) {
                (SceneHomePlugUtil.getInstance()
                    .emptyContainerProvider.container as ISceneTabEmptyContainer)
                        .getEmptyResources(SceneViewPagerFragment.getTabType())?.get(1)
                        ?.get("resEmptyBgId")?.let {
                            // Only a non-zero Int is submitted. A 0 or a non-Int value leaves
                            // emptyAdapter with its previous contents.
                            if (it is Int && it != 0) {
                                fragment.emptyAdapter?.submitList(listOf(it))
                                L.i("OptimizeManualListFragment_-submit", "emptyAdapter submit resId: $it.")
                            }
                        }
                // Submitting null clears the label list in the empty case, the mirror of the
                // emptyAdapter clear in the other branch.
                fragment.editLabelAdapter?.submitList(null)
                L.i("OptimizeManualListFragment_-submit", "editLabelAdapter submit null to clear.")
            } else {
                // Clears a background left from an earlier empty emission.
                fragment.emptyAdapter?.submitList(null)
                L.i("OptimizeManualListFragment_-submit", "emptyAdapter submit null to clear.")
                R.string.W1.also {
                    fragment.editLabelAdapter?.submitList(listOf(it))
                    L.i("OptimizeManualListFragment_-submit", "editLabelAdapter submit resId: $it.")
                }
            }
            // Pairs the view model's current selected conditions, not a value from this flow, with
            // this list's size. For example, 5 scenes give FilterBean(selectedConditions.value,
            // 5).
            fragment.filterAdapter?.submitList(arrayListOf(
                FilterBean(fragment.viewModel.selectedConditions.value, normalScenes.size)))
            L.i("OptimizeManualListFragment_-submit", "filterAdapter submit conditionCount-2: ${fragment.viewModel.selectedConditions.value?.conditionCount}")
            // This is posted after every non-null emission, empty lists included.
            ThingSdk.getEventBus().post(HideSkeletonModel(SceneType.SCENE_TYPE_MANUAL))
        }
    }
}
