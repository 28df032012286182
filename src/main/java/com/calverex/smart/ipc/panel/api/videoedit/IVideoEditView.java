/*
 * Callbacks into the video edit page: progress, dialog and failure reports while converting and
 * downloading, the fetched overlay audio list or its failure, volumes and path of the original and
 * overlay audio, and the video path to play when an effect starts, is cancelled or is removed.
 */
package com.calverex.smart.ipc.panel.api.videoedit;

import java.util.ArrayList;

public interface IVideoEditView {

    void onViewConvertProgress(float progress);

    void onViewShowConvertDialog();

    void onViewHideConvertDialog();

    void onViewConvertFail();

    void onViewFetchOverlayAudioList(ArrayList<VideoEditBean> data);

    void onViewFetchOverlayAudioListFail();

    void onViewSetOriginAudioVolume(float volume);

    void onViewSetOverlayAudioVolume(float volume);

    void onViewSetOverlayAudioPath(String path, String name);

    void onViewEnableOverlayAudio(boolean enable);

    void onViewDownloadProgress(float progress);

    void onViewShowDownloadDialog();

    void onViewHideDownloadDialog();

    void onViewDownloadFail();

    void onViewDownloadSuccess();

    void onViewStartPlayEffectVideo(String path);

    void onViewCancelVideoEffect(String path, VideoEffectType effectType);

    void onViewRemoveVideoEffect(String path);
}
