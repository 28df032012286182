package com.calverex.smart.ipc.camera.multi.camera;

/**
 * The states a multi-camera tile goes through, from its connection to a playing preview.
 */
public final class CameraStatus {
    public static final int NONE = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int PLAYING = 3;
    public static final int OFFLINE = 4;
    public static final int CONNECT_FAIL = 5;
    public static final int PREVIEW_FAIL = 6;
    public static final int STOPPED = 7;
    /** The preview was asked for; frames may come before its answer. */
    public static final int PREVIEW_STARTING = 12;

    private CameraStatus() {
    }

    public interface OnCameraStatusListener {
        void onChanged(int statusCode);
    }
}
