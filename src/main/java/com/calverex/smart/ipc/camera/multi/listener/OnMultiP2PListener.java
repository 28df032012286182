package com.calverex.smart.ipc.camera.multi.listener;

import com.calverex.smart.ipc.camera.multi.camera.CounterP2p;

public interface OnMultiP2PListener {

    /** The session was released or lost: what ran on it (recording, talk) ends. */
    void onSessionStatusChanged();

    /** refreshByNet: the preview was started anew, not found running. */
    void onPreviewStarted(boolean refreshByNet);

    void onPreviewStopped();

    void onConnectResult(CounterP2p counterP2p, boolean connectSuccess);
}
