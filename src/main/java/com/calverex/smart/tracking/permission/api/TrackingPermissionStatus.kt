/*
 * Three tracking-consent states; fromString maps null or any name other than GRANTED or DENIED to
 * NOT_DETERMINED.
 */
package com.calverex.smart.tracking.permission.api

enum class TrackingPermissionStatus {
    GRANTED,
    DENIED,
    NOT_DETERMINED;

    companion object {
        fun fromString(value: String?): TrackingPermissionStatus = when (value) {
            GRANTED.name -> GRANTED
            DENIED.name -> DENIED
            else -> NOT_DETERMINED
        }
    }
}
