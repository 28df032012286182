/*
 * States a DeviceActionUIBean can carry, NORMAL by default.
 */
package com.calverex.smart.thingappai.bean

enum class DeviceActionUIStatus {
    NORMAL,
    EXECUTING,
    SUCCESS,
    FAIL
}
