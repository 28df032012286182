// Stand-in for the maker's camera SDK: where a local recording of cloud playback is written.
package com.calverex.smart.android.camera.sdk.bean;

public class CloudRecordParams {
    private String folderPath;
    private String mp4FileName;
    private String aiFrameFileName;

    public String getFolderPath() { return folderPath; }
    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }
    public String getMp4FileName() { return mp4FileName; }
    public void setMp4FileName(String mp4FileName) { this.mp4FileName = mp4FileName; }
    public String getAiFrameFileName() { return aiFrameFileName; }
    public void setAiFrameFileName(String aiFrameFileName) { this.aiFrameFileName = aiFrameFileName; }
}
