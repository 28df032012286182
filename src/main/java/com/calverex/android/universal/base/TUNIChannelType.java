package com.calverex.android.universal.base;

/**
 * Kind of container that calls the plugins.
 */
public enum TUNIChannelType {
    MINI_APP
}
