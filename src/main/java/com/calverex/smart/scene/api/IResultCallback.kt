/*
 * Receives an asynchronous result, which may be null, or an error code and message that may also
 * be null.
 */
package com.calverex.smart.scene.api

interface IResultCallback<T> {

    fun onSuccess(result: T?)

    fun onError(errorCode: String?, errorMessage: String?)
}
