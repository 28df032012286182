// Stands in for the maker's SDK kinds of privacy authorization.
package com.calverex.smart.sdk.bean.privacy;

public enum AuthorizationType {
    DATA_AUTHORIZATION,
    MARKETING_PUSH
}
