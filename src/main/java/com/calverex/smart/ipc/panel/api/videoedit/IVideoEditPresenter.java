/*
 * Drives video editing: setters give it the home, stock id, source video path and page entry time,
 * and createCacheDir prepares a folder. The remaining calls pick or drop overlay audio, apply or
 * remove a single effect that getVideoEffect reads back, download the result or cancel the edit.
 */
package com.calverex.smart.ipc.panel.api.videoedit;

import android.content.Context;

import com.calverex.smart.ipc.panel.api.base.basemvp.IBasePresenter;

public interface IVideoEditPresenter extends IBasePresenter {

    void setHomeId(String homeId);

    void setStockId(long stockId);

    void setOriginVideoData(String videoPath);

    void setEnterPageTimestamp(long timestamp);

    void createCacheDir(Context context);

    boolean hasOriginAudio();

    void fetchOverlayAudioList();

    void setOverlayAudio(VideoEditBean audio);

    void removeOverlayAudio();

    void applyVideoEffect(VideoEffectType effectType);

    void removeVideoEffect();

    VideoEffectType getVideoEffect();

    void downloadVideo(Context context, String path, String fileName);

    void cancelEditVideo();
}
