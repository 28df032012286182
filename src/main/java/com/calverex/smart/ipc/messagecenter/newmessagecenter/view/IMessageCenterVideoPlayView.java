/*
 * Callbacks that drive the message video page: playback state and progress, duration, mute state,
 * snapshot and download results, cloud status and banner, the download dialog's steps, toasts, and
 * closing the page.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.view;

import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean;
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController;
import com.calverex.smart.ipc.panel.api.playback.banner.CameraCloudBannerBean;

import java.util.Map;

public interface IMessageCenterVideoPlayView {

    void onPlayFailed();

    /**
     * path is where the snapshot was saved when isSuccess is true.
     */
    void onSnapShootResult(boolean isSuccess, String path);

    void onPlayStateChanged(VideoPlayerController.VideoPlayState playState);

    void updatePlayProgress(Map<String, Long> map);

    void onPlayFinished();

    void finishActivity();

    void onPlaySuccess();

    void onVideoDuration(int duration);

    void onVoiceStateChanged(boolean isMuted);

    void onVideoLoading();

    void onDownloadSuccess(String path);

    void onDownloadFailed();

    void onCloudStatusLoaded(CloudStatusBean statusBean);

    void onCloudBannerLoaded(CameraCloudBannerBean banner);

    void onVideoReady();

    void showDownloadDialog();

    void showDownloadProgress(int progress);

    void dismissDownloadDialog();

    void stopPlay();

    /**
     * resId is a string resource id.
     */
    void showToast(int resId);
}
