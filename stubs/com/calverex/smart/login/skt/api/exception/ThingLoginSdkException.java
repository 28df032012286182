// Stands in for the maker's login SDK: a failed login call with its error code.
package com.calverex.smart.login.skt.api.exception;

public class ThingLoginSdkException extends Exception {
    private final String errorCode;

    public ThingLoginSdkException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
