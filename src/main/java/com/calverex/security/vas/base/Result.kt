package com.calverex.security.vas.base

/**
 * The outcome of a cloud request: its data, or the error message.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val msg: String) : Result<Nothing>()
}
