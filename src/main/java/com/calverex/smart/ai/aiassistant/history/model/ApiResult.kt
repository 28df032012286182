/*
 * Result of a history request: Success holds possibly null data, Failure an error code and
 * message.
 */
package com.calverex.smart.ai.aiassistant.history.model

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T?) : ApiResult<T>()

    data class Failure(val errorCode: String?, val errorMsg: String?) : ApiResult<Nothing>()
}

fun ApiResult<*>.isSuccess(): Boolean = this is ApiResult.Success
