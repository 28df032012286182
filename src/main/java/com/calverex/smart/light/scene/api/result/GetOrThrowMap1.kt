/*
 * Turns a flow of Result items into plain values. Loading items are filtered out first; the
 * wrapper then hands each remaining item to its collector, which emits Success values and throws
 * on Error.
 */
package com.calverex.smart.light.scene.api.result

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNot

fun <T> Flow<Result<T>>.getOrThrow(defaultValue: T): Flow<T>{
    return GetOrThrowMap1(filterNot { result -> result is Result.Loading }, defaultValue)
}

internal class GetOrThrowMap1<T>(
    private val upstream: Flow<Result<T>>,
    private val defaultValue: T
) : Flow<T> {

    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(GetOrThrowMap1Collector(collector, defaultValue))
    }
}
