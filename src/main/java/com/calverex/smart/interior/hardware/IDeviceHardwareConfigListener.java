package com.calverex.smart.interior.hardware;

/**
 * Told of the progress of a device's hardware configuration.
 */
public interface IDeviceHardwareConfigListener {
}
