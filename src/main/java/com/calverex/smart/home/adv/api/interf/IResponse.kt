/*
 * Callback for an asynchronous result: the value, or an error code and message.
 */
package com.calverex.smart.home.adv.api.interf

interface IResponse<T> {

    fun onSuccess(result: T)

    fun onError(errorCode: String?, errorMessage: String?)
}
