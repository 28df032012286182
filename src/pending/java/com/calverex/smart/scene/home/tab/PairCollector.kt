/*
 * Collects (Long, String) pairs and passes each one unchanged to the fragment's
 * forwardRelationPair.
 */
package com.calverex.smart.scene.home.tab

import kotlinx.coroutines.flow.FlowCollector
import kotlin.Pair

private class PairCollector(
    private val fragment: SceneViewPagerFragment,
) : FlowCollector<Pair<Long, String>> {

    override suspend fun emit(value: Pair<Long, String>) {
        handlePair(value)
    }

    private fun handlePair(pair: Pair<Long, String>) {
        fragment.forwardRelationPair(pair)
    }
}
