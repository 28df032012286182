/*
 * Callbacks the video presenter drives: the progress dialog and download panel, the error panel,
 * playback start and state, and the cloud status and bar.
 */
package com.calverex.smart.ipc.messagecenter.view;

import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean;
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController;

import java.util.Map;

public interface ICameraVideoPlayView {

    void showProgressDialog();

    void dismissProgressDialog();

    void setDialogProgress(int pos);

    void showDownloadPanel();

    void showDownloadProgress(int pos);

    void hideDownloadProgress();

    void showErrorPanel();

    void startPlayback();

    /**
     * Called after a stop succeeds, before STOP is reported to onVideoPlayStateChanged.
     */
    void resetPlaybackUi();

    void updateVideoFrameInfo(Map<String, Long> videoFrameInfo);

    void onVideoPlayStateChanged(VideoPlayerController.VideoPlayState playState);

    void setCloudBarVisible(boolean visiable);

    void updateCloudStatus(CloudStatusBean bean);

    void setVideoKey(String key);
}
