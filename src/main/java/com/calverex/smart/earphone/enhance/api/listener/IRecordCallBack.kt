/*
 * Callback that gets either a typed success result or a nullable error code and message.
 */
package com.calverex.smart.earphone.enhance.api.listener

interface IRecordCallBack<T> {

    fun onSuccess(result: T)

    fun onError(errorCode: String?, errorMsg: String?)
}
