package com.calverex.security.vas.service.api

/**
 * The answer of a value-added service request.
 */
fun interface VasResultCallback<T> {
    fun onSuccess(result: T)

    fun onFail(errorCode: String?, errorMessage: String?) {}
}
