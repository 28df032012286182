/*
 * A listener told each time the tracking permission status changes.
 */
package com.calverex.smart.tracking.permission.api

interface ITrackingPermissionCallback {
    fun onStatusChanged(status: TrackingPermissionStatus)
}
