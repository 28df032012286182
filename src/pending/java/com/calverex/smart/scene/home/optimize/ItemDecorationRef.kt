/*
 * Adapts createItemDecoration into a Boolean-to-SceneGridItemDecoration function bound to one
 * fragment, forwarding each call unchanged.
 */
package com.calverex.smart.scene.home.optimize

import com.calverex.smart.scene.home.widget.padAdapter.SceneGridItemDecoration

// ::createItemDecoration 的函数引用：it -> createItemDecoration(it)；
// 签名 Function1<Boolean, SceneGridItemDecoration>。
private class ItemDecorationRef(private val receiver: OptimizeManualListFragment) :
    (Boolean) -> SceneGridItemDecoration {
    override fun invoke(p1: Boolean): SceneGridItemDecoration =
        receiver.createItemDecoration(p1)
}
