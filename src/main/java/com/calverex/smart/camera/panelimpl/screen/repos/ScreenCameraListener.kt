package com.calverex.smart.camera.panelimpl.screen.repos

import java.nio.ByteBuffer

/**
 * What the screen camera repository reports back: the session's status, the network, and the
 * local and remote video frames.
 */
interface ScreenCameraListener {

    fun onSessionStatusChanged(sessionId: Int, sessionStatus: Int)

    fun onNetworkAvailableChanged(available: Boolean)

    fun onLocalVideoFrameRecved(
        sessionId: Int,
        y: ByteBuffer?,
        u: ByteBuffer?,
        v: ByteBuffer?,
        width: Int,
        height: Int,
        firstFrame: Boolean
    )

    fun onRemoteVideoFrame(
        sessionId: Int,
        y: ByteBuffer?, u: ByteBuffer?, v: ByteBuffer?,
        width: Int, height: Int, timeStamp: Long
    ) {
    }
}
