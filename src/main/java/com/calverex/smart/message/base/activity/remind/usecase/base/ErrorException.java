package com.calverex.smart.message.base.activity.remind.usecase.base;

/** A failed cloud call, with its error code and message. */
public class ErrorException extends Exception {

    private final String errorCode;

    public ErrorException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
