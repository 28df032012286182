// Stands in for the maker's security SDK: the kinds of failed security operations.
package com.calverex.sdk.security.enums;

public enum SDKErrorCode {
}
