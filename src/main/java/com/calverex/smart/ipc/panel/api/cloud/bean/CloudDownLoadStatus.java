package com.calverex.smart.ipc.panel.api.cloud.bean;

/**
 * A step of downloading a span of cloud recordings: its state, progress in percent and error code.
 */
public class CloudDownLoadStatus {
    private final DownLoadStatus status;
    private final int progress;
    private final String errorCode;

    public CloudDownLoadStatus(DownLoadStatus status, int progress, String errorCode) {
        this.status = status;
        this.progress = progress;
        this.errorCode = errorCode;
    }

    public DownLoadStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public enum DownLoadStatus {
        DOWN_LOAD_START_SUCCESS,
        DOWN_LOAD_START_ERROR,
        DOWN_LOAD_PROGRESS,
        DOWN_LOAD_END_SUCCESS,
        DOWN_LOAD_END_ERROR,
        DOWN_LOAD_CANCEL
    }
}
