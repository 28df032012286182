/*
 * Helpers for the Loading/Success/Error Result type. asResult wraps a flow, getOrDefault and
 * getOrNull unwrap one while skipping Loading, and the on* functions run side effects, then return
 * the same Result for chaining.
 */
package com.calverex.smart.light.scene.api.result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

fun <T> Flow<T>.asResult(): Flow<Result<T>> {
    return this
        .map<T, Result<T>> {
            Result.Success(it)
        }
        .onStart { emit(Result.Loading) }
        .catch { emit(Result.Error(it)) }
}

fun <T> Result<T>.exceptionOrNull(): Throwable? {
    return when (this) {
        is Result.Error -> error
        else -> null
    }
}

fun <T> Flow<Result<T>>.getOrDefault(defaultValue: T): Flow<T> {
    return filterNot { result -> result is Result.Loading }
            .map {
                // Unlike getOrThrow, an Error becomes defaultValue here instead of being thrown.
                when (it) {
                    is Result.Success -> it.value
                    else -> defaultValue
                }
            }
}

fun <T> Flow<Result<T>>.getOrNull(): Flow<T?> {
    return filterNot { result -> result is Result.Loading }
        .map {
            when (it) {
                is Result.Success -> it.value
                else -> null
            }
        }
}


fun <T> Result<T>.onSuccess(action: (value: T) -> Unit): Result<T> {
    if (this is Result.Success) action(value)
    return this
}

fun <T> Result<T>.onFailure(action: (exception: Throwable?) -> Unit): Result<T> {
    if (this is Result.Error) action(error)
    return this
}

fun <T> Result<T>.onLoading(action: () -> Unit): Result<T> {
    if (this is Result.Loading) action()
    return this
}
