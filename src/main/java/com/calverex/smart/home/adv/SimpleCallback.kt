/*
 * Result of an asynchronous request: one value on success, or an error code and message.
 */
package com.calverex.smart.home.adv

interface SimpleCallback<T> {

    fun onSuccess(result: T)

    fun onFailure(errorCode: String?, errorMsg: String?)
}
