// Stands in for the maker's security SDK: the arming modes of a home.
package com.calverex.sdk.security.enums;

public enum ModeType {
    UNDEFINE, MODE_DISARMED, MODE_STAY, MODE_AWAY
}
