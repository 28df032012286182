/*
 * Plays a video file through a MediaPlayer drawn on an inner SurfaceView, plus an optional overlay
 * audio on a second MediaPlayer that loops and starts by itself once prepared. The video player is
 * rebuilt for each path and reports preparation, play state, completion and, every 500 ms while
 * playing, its position to one listener. The prepared flag and null checks gate the video calls,
 * so calls made before preparation finishes do nothing. The surface and the player can appear in
 * either order, so the last holder is kept and attached whenever both exist. A drag must run
 * onStartTrackingTouch, then onProgressChanged, then onStopTrackingTouch.
 */
package com.calverex.smart.ipc.camera.panel.ui.videoedit.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.calverex.smart.camera.utils.L;

/**
 * The video edit page's player: the video (original or with its effect) on a surface, and the
 * overlay audio on a second, looping player.
 */
public class PlayVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "[VideoEdit]PlayVideoView";
    /**
     * Delay between position reports, in milliseconds.
     */
    private static final long PROGRESS_INTERVAL = 500L;

    public interface OnAlbumVideoViewListener {
        void onPrepared();

        void onPlayStateChanged(boolean isPlaying);

        void onPlayFinish();

        void onReadyToPlay();

        void onProgress(int position, int duration);
    }

    private final SurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports the position once, then reposts itself only while the video is playing, so the loop
     * ends by itself after a pause or at the end of the video.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoPlayer != null && prepared) {
                if (listener != null) {
                    listener.onProgress(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
                }
                if (videoPlayer.isPlaying()) {
                    handler.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }
    };
    private OnAlbumVideoViewListener listener;
    private MediaPlayer videoPlayer;
    private MediaPlayer overlayAudioPlayer;
    /**
     * Set by the prepared callback and cleared on release; every video control call checks it.
     */
    private boolean prepared;
    /**
     * Recorded when a drag begins, so that only a video that was playing resumes afterwards.
     */
    private boolean wasPlayingBeforeTracking;
    /**
     * Keeps only the left channel and reapplies it to both channels of each new video player.
     */
    private float videoVolume = 1f;
    private float overlayVolume = 1f;
    /**
     * The current surface, or null between surfaceDestroyed and surfaceCreated.
     */
    private SurfaceHolder surface;

    public PlayVideoView(Context context) {
        this(context, null);
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnAlbumVideoViewListener(OnAlbumVideoViewListener listener) {
        this.listener = listener;
    }

    public void setVideoData(String path) {
        startVideoWithUrl(path);
    }

    /**
     * Releases any previous player first, so its callbacks and progress loop cannot reach the
     * listener.
     */
    public void startVideoWithUrl(String path) {
        releaseVideoPlayer();
        MediaPlayer player = new MediaPlayer();
        videoPlayer = player;
        try {
            player.setDataSource(path);
            // If no surface exists yet, surfaceCreated attaches the display later.
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.setVolume(videoVolume, videoVolume);
            // Preparing does not start playback; the listener decides when to call startVideo.
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (listener != null) {
                    listener.onPrepared();
                    listener.onReadyToPlay();
                }
            });
            // Stops the progress loop before the listener hears of the end.
            player.setOnCompletionListener(mp -> {
                handler.removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onPlayStateChanged(false);
                    listener.onPlayFinish();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            L.e(TAG, "cannot play " + path, e);
            releaseVideoPlayer();
        }
    }

    /**
     * Does nothing before preparation or while already playing.
     */
    public void startVideo() {
        if (videoPlayer != null && prepared && !videoPlayer.isPlaying()) {
            videoPlayer.start();
            // Removes any pending tick first, so two progress loops never run at once.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
            if (listener != null) {
                listener.onPlayStateChanged(true);
            }
        }
    }

    public void resumeVideo() {
        startVideo();
    }

    public void pauseVideo() {
        if (isVideoPlaying()) {
            videoPlayer.pause();
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onPlayStateChanged(false);
            }
        }
    }

    public boolean isVideoPlaying() {
        return videoPlayer != null && prepared && videoPlayer.isPlaying();
    }

    public void setVideoVolume(float left, float right) {
        videoVolume = left;
        if (videoPlayer != null) {
            videoPlayer.setVolume(left, right);
        }
    }

    /**
     * The video stays paused during the drag while seeks are applied.
     */
    public void onStartTrackingTouch() {
        wasPlayingBeforeTracking = isVideoPlaying();
        pauseVideo();
    }

    /**
     * Seeks are ignored until the player is prepared.
     */
    public void onProgressChanged(int position) {
        if (videoPlayer != null && prepared) {
            videoPlayer.seekTo(position);
        }
    }

    public void onStopTrackingTouch() {
        if (wasPlayingBeforeTracking) {
            startVideo();
        }
    }

    /**
     * Any previous overlay is released first, so only one overlay plays at a time.
     */
    public void startOverlayAudioWithUrl(String url) {
        stopOverlayAudio();
        MediaPlayer player = new MediaPlayer();
        overlayAudioPlayer = player;
        try {
            player.setDataSource(url);
            player.setLooping(true);
            player.setVolume(overlayVolume, overlayVolume);
            // Starts as soon as preparation finishes, without waiting for the video.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            L.e(TAG, "cannot play overlay audio " + url, e);
            stopOverlayAudio();
        }
    }

    public void setOverlayAudioVolume(float left, float right) {
        overlayVolume = left;
        if (overlayAudioPlayer != null) {
            overlayAudioPlayer.setVolume(left, right);
        }
    }

    /**
     * isPlaying throws IllegalStateException in some player states; those are treated as not
     * playing.
     */
    public boolean isOverlayAudioPlaying() {
        try {
            return overlayAudioPlayer != null && overlayAudioPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pauseOverlayAudio() {
        if (isOverlayAudioPlaying()) {
            overlayAudioPlayer.pause();
        }
    }

    public void resumeOverlayAudio() {
        // Calling start before preparation finishes throws IllegalStateException; it is logged and
        // ignored.
        if (overlayAudioPlayer != null && !isOverlayAudioPlaying()) {
            try {
                overlayAudioPlayer.start();
            } catch (IllegalStateException e) {
                L.e(TAG, "overlay audio not ready", e);
            }
        }
    }

    public void stopOverlayAudio() {
        releaseOverlayAudioPlayer();
    }

    public void releaseOverlayAudioPlayer() {
        if (overlayAudioPlayer != null) {
            overlayAudioPlayer.release();
            overlayAudioPlayer = null;
        }
    }

    /**
     * The loop is stopped and the prepared flag cleared before the player is freed, so no tick
     * touches a released player.
     */
    private void releaseVideoPlayer() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * Stops the progress loop and frees the video player when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseVideoPlayer();
    }

    /**
     * Attaches the new surface to a player that was built while no surface existed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (videoPlayer != null) {
            videoPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (videoPlayer != null) {
            videoPlayer.setDisplay(null);
        }
    }
}
