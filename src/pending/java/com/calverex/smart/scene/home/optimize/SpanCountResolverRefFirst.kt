/*
 * Wraps createSpanCountResolver as an Int-to-SpanCountResolverM function bound to one fragment,
 * passing each argument unchanged.
 */
package com.calverex.smart.scene.home.optimize

// ::createSpanCountResolver 的函数引用：it -> createSpanCountResolver(it)
private class SpanCountResolverRefFirst(private val receiver: OptimizeManualListFragment) :
    (Int) -> OptimizeManualListFragment.SpanCountResolverM {
    override fun invoke(p1: Int): OptimizeManualListFragment.SpanCountResolverM =
        receiver.createSpanCountResolver(p1)
}
