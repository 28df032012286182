package com.calverex.android.universal.base;

/**
 * A reply channel that takes the result object itself, unserialised.
 */
public interface ITUNIWrapChannelCallback<T> extends ITUNIChannelCallback<T> {

    void onWrapResult(T result);
}
