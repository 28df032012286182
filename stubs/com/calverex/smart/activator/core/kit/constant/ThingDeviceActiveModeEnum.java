// Stands in for the activator core kit's device pairing modes.
package com.calverex.smart.activator.core.kit.constant;

public enum ThingDeviceActiveModeEnum {
    MULT_MODE
}
