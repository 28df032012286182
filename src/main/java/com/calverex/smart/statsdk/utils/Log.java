package com.calverex.smart.statsdk.utils;

/**
 * The engine's debug logger.
 */
public interface Log {
    void d(String TAG, String value);
}
