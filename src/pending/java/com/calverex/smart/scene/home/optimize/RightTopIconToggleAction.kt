/*
 * A String-to-Unit callback that sends each id to the view model's changeJobType. The hasTimer
 * flag, captured at construction, fixes the change type for every later call.
 */
package com.calverex.smart.scene.home.optimize

import com.calverex.smart.scene.model.home.DelayJobChangeType

// 匿名点击回调；右上角图标（添加/删除）触发的切换行为：
// hasTimer==true 时发 EXECUTION_JOB_DELETE；
// 否则发 EXECUTION_JOB_ADD。
private class RightTopIconToggleAction(
    private val fragment: OptimizeManualListFragment,
    private val hasTimer: Boolean
) : (String) -> Unit {
    override fun invoke(id: String) {
        fragment.viewModel.changeJobType(id, if (hasTimer) DelayJobChangeType.EXECUTION_JOB_DELETE else DelayJobChangeType.EXECUTION_JOB_ADD)
    }
}
