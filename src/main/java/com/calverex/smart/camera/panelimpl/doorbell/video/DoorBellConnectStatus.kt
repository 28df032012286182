/*
 * Doorbell link states; their ordinals are CONNECTING 0, PLAYING 1 and FAILED 2.
 */
package com.calverex.smart.camera.panelimpl.doorbell.video

enum class DoorBellConnectStatus {
    CONNECTING,
    PLAYING,
    FAILED
}
