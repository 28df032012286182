/*
 * Connection callbacks: one for success and three for error kinds, the last of which allows a null
 * code.
 */
package com.calverex.smart.earphone.enhance.api

interface IConnectionListener {

    fun onConnected()

    fun onConnectionError(errorCode: Int, errorMsg: String?)

    fun onInitError(errorCode: Int, errorMsg: String?)

    fun onError(errorCode: Int?, errorMsg: String?)
}
