/*
 * Creates one SDK message video player in prepareDevice and keeps it until onDestroy.
 * prepareDevice must run before bindVideoView, because without a player the render view is not
 * attached. Each play method shows loading, remembers the mute wish and passes a shared callback.
 * SDK answers are posted to the main handler, which updates the playing, paused and stopped flags
 * and tells the view. onPause and onResume pause and resume only playback that was running, and
 * onDestroy drops pending posts before stopping and releasing the player.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.MediaProcessOption;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.IMessageCenterVideoPlayView;
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController;

/**
 * Plays a message's video through the camera SDK's message video player: its attached video, its
 * cloud event clip or its cloud storage files; pause, resume, mute, speed, snapshot and download
 * go to the same player. Without a player every request ends as failed.
 */
public class NewMessageCenterVideoPlayerPresenter {

    private static final String TAG = "NmcVideoPlayerPresenter";
    /**
     * Constant value handed out by getSdkProvider.
     */
    private static final int SDK_PROVIDER = 2;

    private final Context context;
    private final IMessageCenterVideoPlayView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String devId;
    private IThingCloudVideo cloudVideo;
    private boolean playing;
    private boolean paused;
    private boolean ended;
    /**
     * Starts true, so stopPlay before any playback sends no stop request.
     */
    private boolean stopped = true;
    private boolean muted;
    /**
     * Set by onPause when it pauses running playback; read and cleared by onResume.
     */
    private boolean resumeOnForeground;

    public NewMessageCenterVideoPlayerPresenter(Context context, String devId, IMessageCenterVideoPlayView view) {
        this.context = context;
        this.devId = devId;
        this.view = view;
    }

    public void bindDevice(String devId) {
        this.devId = devId;
    }

    public void prepareDevice(String devId) {
        // Created only once; if getMessage is null no player exists and nothing is reported back.
        if (cloudVideo == null && ThingIPCSdk.getMessage() != null) {
            cloudVideo = ThingIPCSdk.getMessage().createVideoMessagePlayer();
        }
        if (cloudVideo != null) {
            // Uses the devId argument, not the field, and the app cache directory; a later call
            // sets up the camera again on the same player.
            cloudVideo.createCloudDevice(context.getCacheDir().getPath(), devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    handler.post(view::onVideoReady);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    L.w(TAG, "createCloudDevice failed " + errCode);
                    // Failure to set up the camera ends like a failed play, with playing false and
                    // stopped true.
                    handler.post(() -> onPlayFailed());
                }
            });
        }
    }

    public void bindVideoView(IRegistorIOTCListener videoView) {
        if (cloudVideo != null) {
            cloudVideo.generateCloudCameraView(videoView);
        }
    }

    public IThingCloudVideo getCloudVideo() {
        return cloudVideo;
    }

    public int getSdkProvider() {
        return SDK_PROVIDER;
    }

    public void playAttachVideo(String path, int startSeconds, String encryptKey, boolean muted) {
        // These checks fail at once on the calling thread, without posting.
        if (cloudVideo == null || TextUtils.isEmpty(path)) {
            onPlayFailed();
            return;
        }
        view.onVideoLoading();
        this.muted = muted;
        // The mute wish is applied only after the SDK reports success.
        cloudVideo.playVideo(path, startSeconds, encryptKey, playCallback());
    }

    public void playCloudEventVideo(String files, int startSeconds, boolean muted) {
        if (cloudVideo == null || TextUtils.isEmpty(files)) {
            onPlayFailed();
            return;
        }
        view.onVideoLoading();
        this.muted = muted;
        cloudVideo.playVideoV2(files, startSeconds, playCallback());
    }

    public void playCloudStorageVideo(String files, int startSeconds, boolean muted) {
        if (cloudVideo == null || TextUtils.isEmpty(files)) {
            onPlayFailed();
            return;
        }
        view.onVideoLoading();
        this.muted = muted;
        cloudVideo.playCloudDataWithFileInfo(files, startSeconds, playCallback());
    }

    /**
     * A new callback for each play request; all three play paths share this success and failure
     * handling.
     */
    private OperationCallBack playCallback() {
        return new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                handler.post(() -> {
                    // A confirmed start resets every state flag to plain playing.
                    playing = true;
                    paused = false;
                    ended = false;
                    stopped = false;
                    view.onPlaySuccess();
                    view.onPlayStateChanged(VideoPlayerController.VideoPlayState.PLAY);
                    // Reads the field as it is when the post runs, so a later mute or unmute
                    // before then wins.
                    if (muted) {
                        mute();
                    }
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                handler.post(() -> onPlayFailed());
            }
        };
    }

    private void onPlayFailed() {
        // paused and ended are left as they were.
        playing = false;
        stopped = true;
        view.onPlayFailed();
    }

    public void pausePlay(int playMode) {
        // The flags change only when the SDK confirms, so until then isPlaying stays true and a
        // second pause sends another request.
        if (cloudVideo == null || !playing) {
            return;
        }
        cloudVideo.pauseVideo(stateCallback(VideoPlayerController.VideoPlayState.PAUSE));
    }

    public void resumePlay(boolean muted, int playMode) {
        // Resumes only from a confirmed pause.
        if (cloudVideo == null || !paused) {
            return;
        }
        this.muted = muted;
        cloudVideo.resumeVideo(stateCallback(VideoPlayerController.VideoPlayState.RESUME));
    }

    public void stopPlay(int playMode) {
        if (cloudVideo != null && !stopped) {
            // The flags are reset at once, whatever the SDK answers; a later STOP success clears
            // playing and paused again and tells the view.
            cloudVideo.stopVideo(stateCallback(VideoPlayerController.VideoPlayState.STOP));
        }
        playing = false;
        paused = false;
        stopped = true;
    }

    public void restartStream(int playMode) {
        stopPlay(playMode);
        // Only resets state; it does not start playback again.
        ended = false;
    }

    private OperationCallBack stateCallback(VideoPlayerController.VideoPlayState state) {
        return new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                handler.post(() -> {
                    // PLAY or RESUME sets playing, PAUSE sets paused, and STOP clears both.
                    playing = state == VideoPlayerController.VideoPlayState.PLAY
                            || state == VideoPlayerController.VideoPlayState.RESUME;
                    paused = state == VideoPlayerController.VideoPlayState.PAUSE;
                    view.onPlayStateChanged(state);
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                // A failed pause, resume or stop only logs; the flags stay and the view is not
                // told.
                L.w(TAG, state + " failed " + errCode);
            }
        };
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPlayEnded() {
        return ended;
    }

    public boolean isPlayStopped() {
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

    private void setMute(boolean mute) {
        // The field and the view change even without a player.
        muted = mute;
        if (cloudVideo != null) {
            // The SDK takes 1 to mute and 0 to unmute, with no callback.
            cloudVideo.setCloudVideoMute(mute ? 1 : 0, null);
        }
        view.onVoiceStateChanged(mute);
    }

    public void setPlaySpeed(int speed) {
        if (cloudVideo != null) {
            cloudVideo.setPlayCloudDataSpeed(speed, null);
        }
    }

    public void snapshot(int type, String path) {
        // A snapshot is attempted only while playing; otherwise the view gets a failure at once
        // with the same path.
        if (cloudVideo == null || !playing) {
            view.onSnapShootResult(false, path);
            return;
        }
        cloudVideo.snapshot(path, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                handler.post(() -> view.onSnapShootResult(true, path));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                handler.post(() -> view.onSnapShootResult(false, path));
            }
        });
    }

    public void snapshotWithImageQuality(int type, String path) {
        // Same as snapshot; no image quality is passed on.
        snapshot(type, path);
    }

    public void downloadAttachVideo(String path, String encryptKey) {
        download(path, encryptKey, null);
    }

    public void downloadCloudEventVideo(String files) {
        download(files, null, null);
    }

    public void downloadCloudStorageVideo(String files, String thumbName, MediaProcessOption option) {
        // The processing option is not passed on to the download.
        download(files, null, thumbName);
    }

    private void download(String url, String encryptKey, String thumbName) {
        if (cloudVideo == null || TextUtils.isEmpty(url)) {
            view.onDownloadFailed();
            return;
        }
        // Named by the current time in milliseconds, for example 1700000000000.mp4; on success the
        // view gets DOWNLOAD_PATH joined directly to this name.
        String fileName = System.currentTimeMillis() + ".mp4";
        view.showDownloadDialog();
        // Each progress report is posted to the main thread before it reaches the view.
        cloudVideo.startVideoMessageDownload(url, encryptKey, IPCCameraUtils.DOWNLOAD_PATH, fileName, thumbName,
                null, (sessionId, requestId, progress, camera) -> handler.post(() -> view.showDownloadProgress(progress)),
                new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                        handler.post(() -> {
                            view.dismissDownloadDialog();
                            view.onDownloadSuccess(IPCCameraUtils.DOWNLOAD_PATH + fileName);
                        });
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                        handler.post(() -> {
                            view.dismissDownloadDialog();
                            view.onDownloadFailed();
                        });
                    }
                });
    }

    public void cancelDownload() {
        if (cloudVideo != null) {
            cloudVideo.cancelCloudDataDownload(null);
        }
        // The dialog closes at once, without waiting for the SDK.
        view.dismissDownloadDialog();
    }

    public void onResume() {
        if (resumeOnForeground) {
            resumeOnForeground = false;
            // Resumes with the remembered mute; resumePlay still needs the pause confirmed by the
            // SDK, or it does nothing.
            resumePlay(muted, 0);
        }
    }

    public void onPause() {
        // Only running playback is marked for resuming, so a video the user paused stays paused.
        if (playing) {
            resumeOnForeground = true;
            pausePlay(0);
        }
    }

    public void onDestroy() {
        // Pending posts are dropped first, so no queued SDK answer reaches the view after destroy.
        handler.removeCallbacksAndMessages(null);
        if (cloudVideo != null) {
            stopPlay(0);
            cloudVideo.deinitCloudVideo();
            // Nulled so later calls find no player and end as failed.
            cloudVideo = null;
        }
    }
}
