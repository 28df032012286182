// Stands in for the maker's security SDK: what a home's security state report says.
package com.calverex.sdk.security.enums;

public enum HomeStateType {
    HOME_STATE_EMPTY, HOME_STATE_ONLINE, HOME_STATE_OFFLINE
}
