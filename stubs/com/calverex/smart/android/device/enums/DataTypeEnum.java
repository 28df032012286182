// Stands in for the maker's device SDK data point types, as schema beans name them.
package com.calverex.smart.android.device.enums;

public enum DataTypeEnum {
    OBJ("obj"),
    RAW("raw");

    private final String type;

    DataTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
