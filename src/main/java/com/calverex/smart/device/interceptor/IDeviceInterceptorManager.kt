/*
 * Keeps one interceptor for opening a device's sub-functions and one for their data. Each is
 * registered, read and unregistered on its own, and a read may give null.
 */
package com.calverex.smart.device.interceptor

/**
 * Holds the interceptors of device sub-functions and their data.
 */
interface IDeviceInterceptorManager {

    fun getDeviceSubFunInterceptor(): IDeviceSubFunctionIntercept?

    fun getSubFunDataInterceptor(): ISubFunctionDataIntercept?

    fun registerDeviceSubFunInterceptor(funIntercept: IDeviceSubFunctionIntercept)

    fun registerSubFunDataInterceptor(dataIntercept: ISubFunctionDataIntercept)

    fun unregisterDeviceSubFunInterceptor()

    fun unregisterSubFunDataInterceptor()
}
