package com.calverex.smart.device.interceptor

/**
 * Intercepts the data of a device's sub-functions.
 */
interface ISubFunctionDataIntercept
