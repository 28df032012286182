/*
 * Wraps a payload by delegation and adds a success flag, which Java sees as isSuccess.
 */
package com.calverex.android.universal.apimanager.intercept

class InvokeResult<T>(private val payload: Payload<T>, @get:JvmName("isSuccess") val success: Boolean) : Payload<T> by payload
