// Stands in for the activator core kit's pairing modes.
package com.calverex.smart.activator.core.kit.constant;

public enum ConfigModeEnum {
    EZ(0),
    AP(1),
    STATIC_IP_AP(17),
    STATIC_IP_BLE(18);

    private final int type;

    ConfigModeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
