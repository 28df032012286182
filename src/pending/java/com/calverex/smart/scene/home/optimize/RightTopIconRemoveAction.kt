/*
 * A String-to-Unit callback bound to one fragment that hands each id to its view model's
 * removeJob.
 */
package com.calverex.smart.scene.home.optimize

// 匿名点击回调；右上角图标菜单点击 -> viewModel.removeJob(id)。
private class RightTopIconRemoveAction(
    private val fragment: OptimizeManualListFragment
) : (String) -> Unit {
    override fun invoke(id: String) = fragment.viewModel.removeJob(id)
}
