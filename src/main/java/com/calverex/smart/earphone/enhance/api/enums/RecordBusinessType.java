/*
 * Business types, each pairing a numeric type with a unique code; NOTE is 1 with "ai_note", and
 * getters expose both values.
 */
package com.calverex.smart.earphone.enhance.api.enums;

public enum RecordBusinessType {
    NOTE(1, "ai_note");

    private final int type;
    private final String uniqueCode;

    RecordBusinessType(int type, String uniqueCode) {
        this.type = type;
        this.uniqueCode = uniqueCode;
    }

    public int getType() {
        return type;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }
}
