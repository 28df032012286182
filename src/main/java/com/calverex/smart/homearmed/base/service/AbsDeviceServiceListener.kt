package com.calverex.smart.homearmed.base.service

import com.calverex.smart.commonbiz.api.OnDeviceServiceListener

/**
 * A listener of the device service's device and group changes; subclasses pick the ones they need.
 */
abstract class AbsDeviceServiceListener : OnDeviceServiceListener
