// Stands in for the maker's home SDK timer status change.
package com.calverex.smart.home.sdk.constant;

public enum TimerUpdateEnum {
    OPEN,
    CLOSE,
    DELETE
}
