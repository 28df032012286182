// Stand-in for the scene SDK's result wrapper (com.calverex.smart.scene.model.result).
package com.calverex.smart.scene.model.result

sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()

    data class Error(val exception: Exception) : Result<Nothing>()

    object Loading : Result<Nothing>()

    override fun toString(): String = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[exception=$exception]"
        Loading -> "Loading"
    }
}

val <T> Result<T>.data: T?
    get() = (this as? Result.Success)?.data

val Result<*>.succeeded: Boolean
    get() = this is Result.Success && data != null

fun <T> Result<T>.successOr(fallback: T): T = (this as? Result.Success<T>)?.data ?: fallback

@JvmName("dataOrNull")
fun <T> Result<T>.getData(): T? = data
