/*
 * Untyped counterpart of GetOrThrowMap1. It drops Loading items, then collects the rest through
 * GetOrThrowMap2Collector, so Success values pass on and an Error stops collection by throwing.
 */
package com.calverex.smart.light.scene.api.result

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNot

fun Flow<Result<Any>>.getOrThrow(): Flow<Any?> {
    return GetOrThrowMap2(filterNot { result -> result is Result.Loading })
}

internal class GetOrThrowMap2(
    private val upstream: Flow<Result<Any>>
) : Flow<Any?> {

    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(GetOrThrowMap2Collector(collector))
    }
}
