/*
 * Carries a numeric code, a message that is also the exception message, and an extra description
 * that may be null.
 */
package com.calverex.android.universal.base;

/**
 * A plugin failure with its code, message and optional description.
 */
public class TUNIError extends Exception {
    private final int errorCode;
    private final String errorMsg;
    private final String desc;

    public TUNIError(int errorCode, String errorMsg, String desc) {
        // getMessage returns errorMsg as well, so logs show the message without the code.
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.desc = desc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getDesc() {
        return desc;
    }
}
