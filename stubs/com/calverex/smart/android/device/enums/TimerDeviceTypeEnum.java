// Stands in for the maker's device SDK timer owner kind.
package com.calverex.smart.android.device.enums;

public enum TimerDeviceTypeEnum {
    DEVICE,
    GROUP
}
