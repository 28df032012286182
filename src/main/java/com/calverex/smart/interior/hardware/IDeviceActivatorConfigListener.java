package com.calverex.smart.interior.hardware;

/**
 * Told of the progress of a device's activator configuration.
 */
public interface IDeviceActivatorConfigListener {
}
