/*
 * Unwraps each Result for the downstream collector, serving as the upstream collector that
 * GetOrThrowMap1 installs.
 */
package com.calverex.smart.light.scene.api.result

import kotlinx.coroutines.flow.FlowCollector

internal class GetOrThrowMap1Collector<T>(
    private val collector: FlowCollector<T>,
    private val defaultValue: T
) : FlowCollector<Result<T>> {
    override suspend fun emit(value: Result<T>) {
        // Loading yields defaultValue only if it reaches here unfiltered. An Error with a null
        // exception throws NoSuchElementException, which ends collection.
        collector.emit(when(value) {
            is Result.Loading -> defaultValue
            is Result.Success -> value.value
            is Result.Error -> throw value.exceptionOrNull() ?: NoSuchElementException()
        })
    }
}
