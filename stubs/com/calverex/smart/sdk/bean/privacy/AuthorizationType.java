// Stands in for the maker's SDK kinds of privacy authorization.
package com.calverex.smart.sdk.bean.privacy;

public enum AuthorizationType {
    DATA_AUTHORIZATION("data_authorization"),
    MARKETING_PUSH("marketing_push");

    private final String value;

    AuthorizationType(String value) {
        this.value = value;
    }

    /** The type the cloud names value, or null. */
    public static AuthorizationType from(String value) {
        for (AuthorizationType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    /** The type's name as the cloud writes it. */
    public String getValue() {
        return value;
    }
}
