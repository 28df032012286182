// Stand-in for the maker's camera SDK: where a snapshot and its AI frame are written.
package com.calverex.smart.android.camera.sdk.bean;

public class IPCSnapshotParams {
    private String absoluteFilePath;
    private String aiFrameFilePath;

    public String getAbsoluteFilePath() { return absoluteFilePath; }
    public void setAbsoluteFilePath(String absoluteFilePath) { this.absoluteFilePath = absoluteFilePath; }
    public String getAiFrameFilePath() { return aiFrameFilePath; }
    public void setAiFrameFilePath(String aiFrameFilePath) { this.aiFrameFilePath = aiFrameFilePath; }
}
