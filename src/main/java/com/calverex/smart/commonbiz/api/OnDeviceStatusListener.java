/*
 * Per-device updates for dps, online state and device info, each with an empty default.
 */
package com.calverex.smart.commonbiz.api;

public interface OnDeviceStatusListener {
    default void onDpUpdate(String devId, String dpStr) {
    }

    default void onStatusChanged(String devId, boolean online) {
    }

    default void onDevInfoUpdate(String devId) {
    }
}
