/*
 * Three-state outcome: a value, an optional-cause error, or loading.
 */
package com.calverex.smart.light.scene.api.result

sealed class Result<out T> {
    data class Success<T>(val value: T) : Result<T>()

    data class Error(val error: Throwable? = null) : Result<Nothing>()

    object Loading : Result<Nothing>()
}
