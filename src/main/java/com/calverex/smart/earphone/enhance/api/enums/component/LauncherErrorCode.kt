/*
 * Failures of launcher operations, each with a fixed integer code from 1 to 6.
 */
package com.calverex.smart.earphone.enhance.api.enums.component

enum class LauncherErrorCode(val code: Int) {
    INVALID_ID(1),
    API_TOO_LOW(2),
    NO_SYSTEM_SERVICE(3),
    LAUNCHER_NOT_SUPPORTED(4),
    ADD_FAILED(5),
    REMOVE_FAILED(6)
}
