/*
 * Call screen states: starting a video or voice call, ringing, answering, and several endings.
 */
package com.calverex.smart.camera.panelimpl.screen.bean;

public enum ThingCallUIState {
    INITIATING_VIDEO,
    INITIATING_VOICE,
    CALLING,
    RINGING,
    ANSWERED,
    OTHER_ANSWERED,
    ALREADY_REJECTED,
    CANCEL,
    BUSY,
    TIMEOUT,
    NETWORK_ERROR,
    ERROR,
    STOP
}
