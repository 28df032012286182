package com.calverex.smart.ipc.panel.api.cloud.bean;

public class CloudVideoPlayStatus {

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
