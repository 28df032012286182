package com.calverex.smart.device.list.api.ui

/**
 * Told when the device list has applied new data.
 */
interface IDeviceDataApplyListener
