// Stands in for the maker's SDK state of a device found on the local network.
package com.calverex.smart.sdk.enums;

public enum DeviceActiveEnum {
    ACTIVATED
}
