// Stands in for the maker's home SDK timer kind.
package com.calverex.smart.home.sdk.constant;

public enum TimerTypeEnum {
    DEVICE,
    GROUP
}
