/*
 * Each constant pairs a fixed numeric code with a short message, exposed through getCode and
 * getMsg. Declaration order does not follow the codes: 40001 comes before 20001 to 20004, so code
 * order cannot be inferred from ordinal.
 */
package com.calverex.smart.plugin.tunicode.bean;

/**
 * Error codes and messages that plugin methods reply with.
 */
public enum TUNIPluginError {
    /**
     * Codes 6 to 12 run consecutively; every later entry uses a five-digit code.
     */
    UNDEFINED_MODULE(6, "undefined module"),
    METHOD_UNKNOWN(7, "method unknown"),
    UNDEFINED_SERVICE_ERROR(8, "undefined service"),
    LACK_OF_PARAM(9, "lack of param"),
    INCORRECT_PARAM(10, "incorrect param"),
    INTERNAL_ERROR(11, "internal error"),
    ACTIVITY_IS_INVALID(12, "activity is invalid"),
    BASEKIT_WRITE_FILE_ERROR(10008, "write file error"),
    MAPKIT_INCORRECT_PARAM(30001, "incorrect map param"),
    ThingKIT_IAP_IS_NOT_READY(40001, "in-app purchase is not ready"),
    MINIAPP_CAN_NOT_NAVIGATE_BACK(20001, "can not navigate back"),
    MINIAPP_NAVIGATOR_BACK_FAIL(20002, "navigate back failed"),
    MINIAPP_FILE_PATH_THROUGH_FAIL(20003, "file path outside the mini app"),
    MINIAPP_API_NO_PERMISSION(20004, "api has no permission");

    private final int code;
    private final String msg;

    TUNIPluginError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
