/*
 * Drives the video edit page: it turns the original video into one effect version at a time, keeps
 * the overlay audio choice and its mix, and exports the current version through the SDK's video
 * editor. Progress and outcome are reported to the attached view. currentVideo follows the last
 * successful effect, or the original if there is none. pendingEffect holds an effect while its
 * conversion runs; it is committed on success, or reported as cancelled on failure or cancel. A
 * task id of zero means no conversion or export is running.
 */
package com.calverex.smart.camera.panelimpl.videoedit.presenter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.calverex.smart.camera.ipccamerasdk.videoedit.ThingVideoEditor;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.panel.api.videoedit.IVideoEditPresenter;
import com.calverex.smart.ipc.panel.api.videoedit.IVideoEditView;
import com.calverex.smart.ipc.panel.api.videoedit.VideoEditBean;
import com.calverex.smart.ipc.panel.api.videoedit.VideoEffectType;

import java.io.File;
import java.util.ArrayList;

/**
 * The video edit page's work: effects are made into a cached copy by the SDK's video editor, an
 * overlay audio is laid over the video with the original audio's volume halved, and the result is
 * exported to the download folder.
 */
public class VideoEditPresenter implements IVideoEditPresenter {
    private static final String TAG = "[VideoEdit]VideoEditPresenter";

    private IVideoEditView view;
    private String homeId;
    private long stockId;
    private long enterPageTimestamp;
    private String originVideo;
    private String currentVideo;
    private File cacheDir;
    private VideoEffectType effectType;
    private VideoEffectType pendingEffect;
    private VideoEditBean overlayAudio;
    /**
     * Null until first asked, then cached, including a false that comes from a failed probe.
     */
    private Boolean hasOriginAudio;
    private int convertTask;
    private int downloadTask;

    @Override
    public void attachView(Object view) {
        if (view instanceof IVideoEditView) {
            this.view = (IVideoEditView) view;
        }
    }

    @Override
    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    @Override
    public void setStockId(long stockId) {
        this.stockId = stockId;
    }

    @Override
    public void setOriginVideoData(String videoPath) {
        originVideo = videoPath;
        currentVideo = videoPath;
    }

    @Override
    public void setEnterPageTimestamp(long timestamp) {
        enterPageTimestamp = timestamp;
    }

    @Override
    public void createCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "video_edit");
        cacheDir.mkdirs();
    }

    @Override
    public boolean hasOriginAudio() {
        if (hasOriginAudio == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // A string with a scheme is turned into its path for the retriever; a plain path
                // is used as it is.
                retriever.setDataSource(originVideo.contains("://") ? Uri.parse(originVideo).getPath() : originVideo);
                // The metadata value is compared with "yes"; anything else counts as no audio.
                hasOriginAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
                retriever.release();
            } catch (Exception e) {
                hasOriginAudio = false;
            }
        }
        return hasOriginAudio;
    }

    @Override
    public void fetchOverlayAudioList() {
        ArrayList<VideoEditBean> data = new ArrayList<>();
        for (ThingVideoEditor.AudioTrack track : ThingVideoEditor.getInstance().getOverlayAudioCatalogue()) {
            data.add(new VideoEditBean(track.id, track.name, track.url));
        }
        if (view != null) {
            view.onViewFetchOverlayAudioList(data);
        }
    }

    @Override
    public void setOverlayAudio(VideoEditBean audio) {
        overlayAudio = audio;
        if (view == null) {
            return;
        }
        // With original audio, both tracks play at half volume; without it, the overlay plays at
        // full volume and the original at 0. With no view attached, the choice is only stored.
        float overlayVolume = hasOriginAudio() ? 0.5f : 1f;
        view.onViewSetOriginAudioVolume(1f - overlayVolume);
        view.onViewSetOverlayAudioVolume(overlayVolume);
        view.onViewSetOverlayAudioPath(audio.getAudioUrl(), audio.getName());
    }

    @Override
    public void removeOverlayAudio() {
        overlayAudio = null;
        if (view != null) {
            // Goes back to the original track alone, at full volume.
            view.onViewSetOriginAudioVolume(1f);
            view.onViewEnableOverlayAudio(false);
        }
    }

    @Override
    public void applyVideoEffect(VideoEffectType type) {
        // Choosing the effect already applied does nothing; any other choice starts a new
        // conversion, even while one is running.
        if (type == effectType) {
            return;
        }
        pendingEffect = type;
        // There is one cache file per effect, named after its lower-case name, so choosing the
        // same effect again overwrites that file.
        String output = new File(cacheDir, "effect-" + type.name().toLowerCase() + ".mp4").getAbsolutePath();
        view.onViewShowConvertDialog();
        // Effects are applied to the original and never to the current version, so a new effect
        // replaces the previous one rather than stacking on it.
        convertTask = ThingVideoEditor.getInstance().applyEffect(originVideo, type.name(), output,
                new ThingVideoEditor.Callback() {
                    @Override
                    public void onProgress(float progress) {
                        view.onViewConvertProgress(progress);
                    }

                    @Override
                    public void onSuccess(String outputPath) {
                        convertTask = 0;
                        // The effect becomes current only here, once its file exists.
                        effectType = pendingEffect;
                        pendingEffect = null;
                        currentVideo = outputPath;
                        view.onViewHideConvertDialog();
                        view.onViewStartPlayEffectVideo(outputPath);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        L.e(TAG, "effect " + type + " failed: " + code + " " + message);
                        convertTask = 0;
                        view.onViewHideConvertDialog();
                        view.onViewConvertFail();
                        // Reports the failed effect as cancelled, together with the video that is
                        // still current, so the view can return to it.
                        cancelEffect();
                    }
                });
    }

    @Override
    public void removeVideoEffect() {
        effectType = null;
        // Points back at the original; the cached effect files are kept.
        currentVideo = originVideo;
        view.onViewRemoveVideoEffect(originVideo);
    }

    @Override
    public VideoEffectType getVideoEffect() {
        return effectType;
    }

    @Override
    public void downloadVideo(Context context, String path, String fileName) {
        String output = new File(path, fileName).getAbsolutePath();
        view.onViewShowDownloadDialog();
        String audio = overlayAudio == null ? null : overlayAudio.getAudioUrl();
        // With no overlay, the original plays at 1 and the overlay at 0. With an overlay, the mix
        // is 0.5 and 0.5 if the original has audio, otherwise 0 and 1, which is the same mix
        // setOverlayAudio shows.
        float overlayVolume = audio == null ? 0f : (hasOriginAudio() ? 0.5f : 1f);
        // Exports the current version, which carries its effect if one was applied.
        downloadTask = ThingVideoEditor.getInstance().exportVideo(currentVideo, audio, 1f - overlayVolume,
                overlayVolume, output, new ThingVideoEditor.Callback() {
                    @Override
                    public void onProgress(float progress) {
                        view.onViewDownloadProgress(progress);
                    }

                    @Override
                    public void onSuccess(String outputPath) {
                        downloadTask = 0;
                        L.i(TAG, "exported " + outputPath + " home " + homeId + " stock " + stockId
                                + " after " + (System.currentTimeMillis() - enterPageTimestamp) + "ms");
                        view.onViewHideDownloadDialog();
                        view.onViewDownloadSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        L.e(TAG, "export failed: " + code + " " + message);
                        downloadTask = 0;
                        view.onViewHideDownloadDialog();
                        view.onViewDownloadFail();
                    }
                });
    }

    @Override
    public void cancelEditVideo() {
        // Cancelling a conversion also reports its pending effect to the view as cancelled; an
        // export is simply stopped.
        if (convertTask != 0) {
            ThingVideoEditor.getInstance().cancel(convertTask);
            convertTask = 0;
            cancelEffect();
        }
        if (downloadTask != 0) {
            ThingVideoEditor.getInstance().cancel(downloadTask);
            downloadTask = 0;
        }
    }

    private void cancelEffect() {
        VideoEffectType canceled = pendingEffect;
        pendingEffect = null;
        if (canceled != null && view != null) {
            view.onViewCancelVideoEffect(currentVideo, canceled);
        }
    }

    @Override
    public void onDestroy() {
        // The view is dropped first, so cancelling during destroy sends nothing to it.
        view = null;
        cancelEditVideo();
    }
}
