package com.calverex.smart.device.interceptor

/**
 * Intercepts the opening of a device's sub-functions.
 */
interface IDeviceSubFunctionIntercept
