package com.calverex.smart.ipc.panel.api.cloud.bean;

public class CloudVideoPlayStatus {
    private final PlayStatus status;
    private final String statusStr;

    public CloudVideoPlayStatus(PlayStatus status, String statusStr) {
        this.status = status;
        this.statusStr = statusStr;
    }

    public PlayStatus getStatus() {
        return status;
    }

    /** The text to show for the status, e.g. an error message; may be empty. */
    public String getStatusStr() {
        return statusStr;
    }

    public enum PlayStatus {
        NONE,
        PREVIEW_LOAD_STREAM,
        PREVIEW_PLAY,
        PREVIEW_PLAY_ERROR,
        PLAYING,
        PLAY_PAUSE,
        PLAY_RESUME,
        PLAY_END,
        PLAY_ERROR
    }
}
