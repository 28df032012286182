/*
 * Player states: P2P connection, errors, stream loading, and preview start or stop.
 */
package com.calverex.smart.camera.panelimpl.screen.bean;

public enum VideoPlayerStatus {
    P2P_CONNECTING,
    P2P_CONNECTED,
    CONNECT_ERROR,
    DEVICE_BUSY,
    STREAM_LOADING,
    STREAM_ERROR,
    PREVIEW_START,
    PREVIEW_STOP
}
