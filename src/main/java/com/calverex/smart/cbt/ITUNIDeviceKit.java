package com.calverex.smart.cbt;

/**
 * The DeviceKit managers' methods, reached through TUNIDeviceKit.getDeviceKit.
 */
public interface ITUNIDeviceKit {
}
