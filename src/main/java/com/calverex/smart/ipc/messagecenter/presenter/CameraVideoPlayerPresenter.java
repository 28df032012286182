/*
 * Drives the message video page: it makes the camera SDK's message video player, starts, pauses,
 * resumes and stops playback, applies mute and speed, and downloads or shares the clip. SDK
 * callbacks that touch the view or the flags are posted to a main-looper Handler, so those updates
 * run on the main thread. initCloudVideo has to run first, because it creates the player that
 * every other call checks for. bindVideoView then attaches the video view, and onDestroy releases
 * the player and clears it. The playing and stopped flags gate pause, resume and stopPlay, and
 * shareAfterDownload decides whether a finished download opens the share sheet.
 */
package com.calverex.smart.ipc.messagecenter.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.calverex.smart.ai.aiassistant.util.HttpsFileDownloadHelper;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCloud;
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController;
import com.calverex.smart.ipc.messagecenter.view.ICameraVideoPlayView;

import java.io.File;

/**
 * The video page's data: the message's video played through the camera SDK's message video
 * player (from a time, muted or not, at a speed), paused, resumed and stopped; its download to
 * the camera folder and its share after the download; the camera's cloud storage status. Without
 * a player every request ends as failed.
 */
public class CameraVideoPlayerPresenter {

    private static final String TAG = "CameraVideoPlayerPresenter";
    private static final int SDK_PROVIDER = 2;

    private final Context context;
    private final String devId;
    private final ICameraVideoPlayView view;
    /**
     * Bound to the main looper, so each runnable posted from an SDK callback updates the view on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until initCloudVideo gets a player from the SDK's message module, and null again after
     * onDestroy; every player call below checks it first.
     */
    private IThingCloudVideo cloudVideo;
    /**
     * When true, play with a null url goes to playVideoV2 by key, and an empty playUrl no longer
     * counts as a failure.
     */
    private boolean supportMultiFragments;
    /**
     * Offset added to the start second for fragment playback; null counts as 0.
     */
    private Long prefixTime;
    private String homeId;
    /**
     * Last url given to play or updatePlayUrl; play keeps using it when called with a null url.
     */
    private String playUrl;
    /**
     * playing becomes true only after a play or resume succeeds, and stopped starts true and is
     * cleared only by a successful play, so pause and resume are ignored before the first play.
     */
    private boolean playing;
    private boolean stopped = true;
    private boolean muted;
    private int playSpeed = 1;
    /**
     * The download callbacks read this field when they run, so the most recent downloadVideo or
     * shareVideo call decides whether a finished download is shared.
     */
    private boolean shareAfterDownload;

    public CameraVideoPlayerPresenter(Context context, String devId, ICameraVideoPlayView view) {
        this.context = context;
        this.devId = devId;
        this.view = view;
    }

    public void setSupportMultiFragments(boolean supportMultiFragments) {
        this.supportMultiFragments = supportMultiFragments;
    }

    public void setPrefixTime(Long prefixTime) {
        this.prefixTime = prefixTime;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    /** Makes the player for the camera; the page starts playing once it is ready, or fails without one. */
    public void initCloudVideo(String devId) {
        // If there is no message module, cloudVideo keeps its current value, which is null on the
        // first call.
        if (ThingIPCSdk.getMessage() != null) {
            cloudVideo = ThingIPCSdk.getMessage().createVideoMessagePlayer();
        }
        if (cloudVideo == null) {
            // Without a player the page is still told to start playback; any later play call then
            // ends in onPlayFailed, since cloudVideo is null.
            handler.post(view::startPlayback);
            return;
        }
        // The SDK gets the cache directory path and the device id. Only a successful creation
        // leads to startPlayback; a failure shows the error panel.
        cloudVideo.createCloudDevice(context.getCacheDir().getPath(), devId, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                handler.post(view::startPlayback);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                handler.post(view::showErrorPanel);
            }
        });
    }

    /**
     * Reads support synchronously on the caller's thread. Supported storage gives
     * CLOUD_STATUS_NONE; no cloud module or no support gives CLOUD_STATUS_UNSUPPORTED. The cloud
     * bar is hidden either way.
     */
    public void loadDeviceInfo(String devId) {
        IThingIPCCloud cloud = ThingIPCSdk.getCloud();
        boolean supported = cloud != null && cloud.isSupportCloudStorage(devId);
        CloudStatusBean bean = new CloudStatusBean();
        bean.setStatus(supported ? CameraPhotoPresenter.CLOUD_STATUS_NONE : CameraPhotoPresenter.CLOUD_STATUS_UNSUPPORTED);
        view.updateCloudStatus(bean);
        view.setCloudBarVisible(false);
    }

    public int getSdkProvider() {
        return SDK_PROVIDER;
    }

    /**
     * Needs initCloudVideo first; with no player the view is left unattached.
     */
    public void bindVideoView(IRegistorIOTCListener videoView) {
        if (cloudVideo != null) {
            cloudVideo.generateCloudCameraView(videoView);
        }
    }

    public IThingCloudVideo getCloudVideo() {
        return cloudVideo;
    }

    /**
     * Only stores the url; playback does not change until play is called.
     */
    public void updatePlayUrl(String url) {
        playUrl = url;
    }

    /** Plays the video (or, with several fragments, the key's fragments) from startSeconds. */
    public void play(String url, int startSeconds, String key, boolean muted) {
        // The muted choice is stored before any check, so it is kept even when playback fails.
        this.muted = muted;
        if (url != null) {
            playUrl = url;
        }
        // Single-url playback needs a url, while fragment playback can go on without one by using
        // the key. The early failure runs on the caller's thread, not through the handler.
        if (cloudVideo == null || (!supportMultiFragments && TextUtils.isEmpty(playUrl))) {
            onPlayFailed();
            return;
        }
        OperationCallBack callback = new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                // On success the flags are set and the stored mute and speed are applied to the
                // new playback. An unmuted choice sends nothing to the player. The view then gets
                // PLAY.
                handler.post(() -> {
                    playing = true;
                    stopped = false;
                    if (CameraVideoPlayerPresenter.this.muted) {
                        mute();
                    }
                    setPlaySpeed(playSpeed);
                    view.onVideoPlayStateChanged(VideoPlayerController.VideoPlayState.PLAY);
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                handler.post(() -> onPlayFailed());
            }
        };
        // The V2 key path is taken only when fragments are supported and no url was passed. A
        // passed url plays through playVideo, even when fragments are supported.
        if (supportMultiFragments && url == null) {
            // Example: startSeconds 30 with prefixTime 1000 gives 1030; the long sum is cast to
            // int for playVideoV2.
            long start = startSeconds + (prefixTime == null ? 0 : prefixTime);
            cloudVideo.playVideoV2(key, (int) start, callback);
        } else {
            cloudVideo.playVideo(playUrl, startSeconds, key, callback);
        }
    }

    /**
     * Marks playback as stopped, so pause and resume ignore calls until a new play succeeds.
     */
    private void onPlayFailed() {
        playing = false;
        stopped = true;
        view.showErrorPanel();
    }

    /**
     * Only logs the current url; nothing is sent to the player here.
     */
    public void onSeekFinished() {
        L.d(TAG, "seek finished " + playUrl);
    }

    /**
     * Ignored unless a play or resume has succeeded. The flags change only when the SDK confirms,
     * in stateCallback.
     */
    public void pause() {
        if (cloudVideo == null || !playing) {
            return;
        }
        cloudVideo.pauseVideo(stateCallback(VideoPlayerController.VideoPlayState.PAUSE));
    }

    /**
     * Allowed after a pause or while playing, but not once stopped. The muted value is stored but
     * not sent to the player here.
     */
    public void resume(boolean muted) {
        if (cloudVideo == null || stopped) {
            return;
        }
        this.muted = muted;
        cloudVideo.resumeVideo(stateCallback(VideoPlayerController.VideoPlayState.RESUME));
    }

    /**
     * Sends stop only when not already stopped, so repeated calls make a single SDK request.
     */
    public void stopPlay() {
        if (cloudVideo != null && !stopped) {
            cloudVideo.stopVideo(stateCallback(VideoPlayerController.VideoPlayState.STOP));
        }
    }

    /**
     * Shared by pause, resume and stop. Example: a PAUSE success gives playing false and stopped
     * false; RESUME gives true and false; STOP gives false and true and resets the view before the
     * state is reported. A failure is only logged, so the flags stay as they were.
     */
    private OperationCallBack stateCallback(VideoPlayerController.VideoPlayState state) {
        return new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                handler.post(() -> {
                    playing = state == VideoPlayerController.VideoPlayState.RESUME;
                    stopped = state == VideoPlayerController.VideoPlayState.STOP;
                    if (stopped) {
                        view.resetPlaybackUi();
                    }
                    view.onVideoPlayStateChanged(state);
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                L.w(TAG, state + " failed " + errCode);
            }
        };
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isMuted() {
        return muted;
    }

    public void mute() {
        setMute(true);
    }

    public void unmute() {
        setMute(false);
    }

    /**
     * The flag changes even without a player. The SDK gets 1 to mute and 0 to unmute, with no
     * result callback.
     */
    private void setMute(boolean mute) {
        muted = mute;
        if (cloudVideo != null) {
            cloudVideo.setCloudVideoMute(mute ? 1 : 0, null);
        }
    }

    public int getPlaySpeed() {
        return playSpeed;
    }

    /**
     * Stored even without a player, so the next successful play applies it.
     */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
        if (cloudVideo != null) {
            cloudVideo.setPlayCloudDataSpeed(speed, null);
        }
    }

    public void downloadVideo(String url, String key) {
        shareAfterDownload = false;
        download(url, key);
    }

    public void shareVideo(String url, String key) {
        shareAfterDownload = true;
        download(url, key);
    }

    /**
     * Without a player or a url, the error panel shows and nothing is downloaded. The file is
     * named from the current time in milliseconds plus .mp4 and saved in
     * IPCCameraUtils.DOWNLOAD_PATH. The success callback rebuilds that same path to share the
     * file.
     */
    private void download(String url, String key) {
        if (cloudVideo == null || TextUtils.isEmpty(url)) {
            view.showErrorPanel();
            return;
        }
        String fileName = System.currentTimeMillis() + ".mp4";
        // Sharing shows the progress dialog and a plain download shows the download panel;
        // progress then goes to whichever one is shown.
        if (shareAfterDownload) {
            view.showProgressDialog();
        } else {
            view.showDownloadPanel();
        }
        cloudVideo.startVideoMessageDownload(url, key, IPCCameraUtils.DOWNLOAD_PATH, fileName, null, null,
                (sessionId, requestId, progress, camera) -> handler.post(() -> {
                    if (shareAfterDownload) {
                        view.setDialogProgress(progress);
                    } else {
                        view.showDownloadProgress(progress);
                    }
                }),
                new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                        handler.post(() -> {
                            // Both progress views are closed, whichever one was shown.
                            view.hideDownloadProgress();
                            view.dismissProgressDialog();
                            if (shareAfterDownload) {
                                // The saved file is shared through a FileProvider content uri,
                                // with read permission granted to the receiving app.
                                Intent share = new Intent(Intent.ACTION_SEND).setType("video/*")
                                        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                                                HttpsFileDownloadHelper.INSTANCE.getFileProviderAuthority(context),
                                                new File(IPCCameraUtils.DOWNLOAD_PATH, fileName)))
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context
                                // that is not an activity.
                                context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                        // A failed download only closes the progress views; no error panel is
                        // shown.
                        handler.post(() -> {
                            view.hideDownloadProgress();
                            view.dismissProgressDialog();
                        });
                    }
                });
    }

    public void cancelDownload() {
        if (cloudVideo != null) {
            cloudVideo.cancelCloudDataDownload(null);
        }
    }

    /**
     * Closes the dialog right away instead of waiting for a download callback.
     */
    public void cancelProgressTask() {
        cancelDownload();
        view.dismissProgressDialog();
    }

    public void onResume() {
        L.d(TAG, "resume " + devId + " home " + homeId);
    }

    public void onPause() {
        L.d(TAG, "pause " + devId);
    }

    /**
     * Releases the player and clears the field, so later calls behave as if there were no player;
     * a second call does nothing.
     */
    public void onDestroy() {
        if (cloudVideo != null) {
            cloudVideo.deinitCloudVideo();
            cloudVideo = null;
        }
    }
}
