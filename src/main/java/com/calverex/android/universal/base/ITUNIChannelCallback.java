package com.calverex.android.universal.base;

/**
 * Reply channel of a plugin method: receives the result serialised to JSON.
 */
public interface ITUNIChannelCallback<T> {

    void onResult(String result);
}
