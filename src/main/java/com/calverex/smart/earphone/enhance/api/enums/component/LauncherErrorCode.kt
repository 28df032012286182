package com.calverex.smart.earphone.enhance.api.enums.component

enum class LauncherErrorCode {
    INVALID_ID,
    API_TOO_LOW,
    NO_SYSTEM_SERVICE,
    LAUNCHER_NOT_SUPPORTED,
    ADD_FAILED,
    REMOVE_FAILED
}
