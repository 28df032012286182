/*
 * An immutable pair of a play state and its text, as onVideoPlayStatus delivers it; getPlayState
 * in the model and presenter returns the state alone.
 */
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

    /**
     * Seventeen states with NONE first; inserting a constant shifts the ordinals of all those
     * after it.
     */
    public enum PlayStatus {
        NONE,
        PREVIEW_LOAD_STREAM,
        PREVIEW_PLAY,
        PREVIEW_PLAY_ERROR,
        PLAYING,
        PLAY_PAUSE,
        PLAY_RESUME,
        PLAY_END,
        PLAY_ERROR,
        LOADING_STREAM,
        LOAD_STREAM_FAIL,
        RECORD_EMPTY,
        EVENT_EMPTY,
        STOP_PLAY_SUCCESS,
        STOP_PLAY_ERROR,
        PLAY_TIME_OVERFLOW,
        PLAY_NO_PERMISSION
    }
}
