package com.calverex.smart.ai.aiassistant.repo

import java.lang.ref.WeakReference

/**
 * Filter for identifying observers to remove during unregistration.
 * Matches observers whose weak reference is null or matches the target observer.
 *
 * @param observer the target observer to unregister
 */
internal class UnregisterObserverFilter(private val observer: IRecommendDataObserver) :
    (WeakReference<IRecommendDataObserver>) -> Boolean {
    override fun invoke(reference: WeakReference<IRecommendDataObserver>): Boolean {
        // Also matches cleared references, so one removeAll both unregisters and prunes dead
        // entries. The match uses equals.
        return reference.get() == null || reference.get() == observer
    }
}
