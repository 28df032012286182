/*
 * On each non-null emission, sets a tip that shows the number of emitted scenes and updates the
 * fragment's empty state. A null emission is ignored.
 */
package com.calverex.smart.scene.home.optimize

import com.calverex.smart.scene.model.NormalScene

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集异常场景列表。
 *
 * 非空 -> 向 [invalidTipAdapter] 提交场景数量；
 * 空列表 -> submit emptyList。
 * 最后调 updateEmptyState(isNotEmpty())。
 */
private class NormalScenesCollector(private val fragment: OptimizeManualListFragment) :
    FlowCollector<List<NormalScene>?> {
    override suspend fun emit(value: List<NormalScene>?) {
        onNormalScenesCollected(value)
    }

    private suspend fun onNormalScenesCollected(normalScenes: List<NormalScene>?) {
        normalScenes?.apply {
            if (isEmpty()) {
                // An empty list clears the tip instead of showing a count of 0.
                fragment.invalidTipAdapter?.submitList(emptyList<Int>())
            } else {
                fragment.invalidTipAdapter?.submitList(listOf(size))
                "invalidTipAdapter submit num: $size."
            }
            // Runs in both branches. For example, 3 scenes pass true and an empty list passes
            // false.
            fragment.updateEmptyState(isNotEmpty())
        }
    }
}
