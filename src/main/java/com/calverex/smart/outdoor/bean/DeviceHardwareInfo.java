/*
 * Response type of the hardware-info query; it declares no fields.
 */
package com.calverex.smart.outdoor.bean;

public class DeviceHardwareInfo {
}
