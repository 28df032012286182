package com.calverex.smart.thingappai.ui.registry

import com.calverex.smart.thingappai.observer.ITAAIRecommendEntryDataObserver
import java.lang.ref.WeakReference

/**
 * Matches weak references that are released or point to the given observer.
 */
internal class ObserverUnregisterFilter(
    private val observer: ITAAIRecommendEntryDataObserver
) : (WeakReference<ITAAIRecommendEntryDataObserver>) -> Boolean {
    override fun invoke(reference: WeakReference<ITAAIRecommendEntryDataObserver>): Boolean {
        val current = reference.get()
        // The comparison uses identity (===), so an equal but distinct observer does not match.
        // Released references also match, so they are pruned in the same pass.
        return current == null || current === observer
    }
}
