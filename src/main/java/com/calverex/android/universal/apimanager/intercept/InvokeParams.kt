package com.calverex.android.universal.apimanager.intercept

/**
 * 调用参数
 *
 * @see ApiInterceptor
 */
class InvokeParams<T>(private val payload: Payload<T>) : Payload<T> by payload
