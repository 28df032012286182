package com.calverex.smart.ipc.camera.ttt.cameramanager;

/**
 * Where a camera picture is shown; each scene has its own switch for AI image enhancement.
 */
public enum SmartImageQualityScene {
    IN_PREVIEW("in_preview"),
    IN_PLAYBACK("in_playback"),
    IN_MESSAGE("in_message"),
    IN_CLOUD_DATA("in_cloud_data");

    private final String key;

    SmartImageQualityScene(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
