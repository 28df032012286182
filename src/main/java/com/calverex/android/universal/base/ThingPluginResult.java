package com.calverex.android.universal.base;

/**
 * Reply of a plugin method: error code 0 is success; data holds the payload.
 */
public class ThingPluginResult<T> {

    public int errorCode;
    public String errorMsg;
    public T data;
    public ExtBean innerError;

    public static class ExtBean {
        public String errorCode;
        public String errorMsg;
        public Object data;
    }
}
