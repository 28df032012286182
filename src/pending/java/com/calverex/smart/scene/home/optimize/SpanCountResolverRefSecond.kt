/*
 * Behaves exactly like SpanCountResolverRefFirst: each Int goes unchanged to the bound fragment's
 * createSpanCountResolver.
 */
package com.calverex.smart.scene.home.optimize

// ::createSpanCountResolver 的函数引用：it -> createSpanCountResolver(it)
private class SpanCountResolverRefSecond(private val receiver: OptimizeManualListFragment) :
    (Int) -> OptimizeManualListFragment.SpanCountResolverM {
    override fun invoke(p1: Int): OptimizeManualListFragment.SpanCountResolverM =
        receiver.createSpanCountResolver(p1)
}
