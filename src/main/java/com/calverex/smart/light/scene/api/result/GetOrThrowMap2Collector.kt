/*
 * Unwraps each Result downstream. Loading becomes null, Success its value, and Error throws its
 * exception, or NoSuchElementException when that exception is null.
 */
package com.calverex.smart.light.scene.api.result

import kotlinx.coroutines.flow.FlowCollector

internal class GetOrThrowMap2Collector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        collector.emit(when(value) {
            is Result.Loading -> null
            is Result.Success -> value.value
            is Result.Error -> throw value.exceptionOrNull() ?: NoSuchElementException()
        })
    }
}
