/*
 * Defines the contract for a model that plays, seeks, pauses and speeds up message video files
 * from lists, cloud sources or local paths. It also downloads, cancels and deletes files, and
 * exposes playing, downloading, position and cloud play state to the screen. A device id setter
 * and onResume, onDestroy and releaseResources hooks tie it to the screen's lifecycle.
 */
package com.calverex.smart.ipc.messagecenter.model;

import androidx.annotation.Nullable;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageFileBean;

import java.util.List;

public interface ICameraVideoPlayModel {

    void playFileList(int position, String category, List<CameraMessageFileBean> files);

    void playVideo(String sourceType, int fileCategory, String videoFileName);

    void selectFile(String fileId);

    void downloadFiles(List<CameraMessageFileBean> files, String fileCategory);

    void downloadVideo(String videoFileName, String failPath);

    void downloadFileList(List<CameraMessageFileBean> files, String category);

    void cancelDownload();

    void stopVideo();

    void deleteFiles(List<String> fileIds);

    void setPlaySpeed(int speed);

    void seekToTime(String playbackPath, long startTime);

    void startPlayback();

    void playLocalFile(String type, String filePath);

    void resumeVideo();

    void pauseVideo();

    boolean isMuted();

    void initCloudVideo();

    /**
     * Returns null by default, so implementations without a cloud video need not override it, and
     * callers must handle null.
     */
    @Nullable
    default IThingCloudVideo getCloudVideo() {
        return null;
    }


    boolean isPlaying();

    boolean isDownloading();

    void registerIOTCListener(IRegistorIOTCListener listener);

    int getCurrentPosition();

    CameraVideoPlayModel.CloudPlayState getPlayState();

    void setDevId(String devId);

    void onResume();

    void onDestroy();

    void releaseResources();
}
