// Stands in for the maker's network SDK response envelope: success flag and error code and message.
package com.calverex.smart.android.network.http;

public class BusinessResponse {
    public static final String RESULT_EXCEPTION = "RESULT_EXCEPTION";

    private Boolean success = Boolean.FALSE;
    public String errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return Boolean.TRUE.equals(success);
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
