// Stands in for ExoPlayer's player (no registry here serves ExoPlayer). This host has no media
// decoder: a prepared item goes to buffering and stays there, so no video size or frame is reported.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaItem mediaItem;
    private TextureView textureView;
    private int repeatMode = REPEAT_MODE_OFF;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;

    private SimpleExoPlayer() {
    }

    public static final class Builder {
        /**
         * The context is ignored here, while ExoPlayer's builder uses it to set up the player it
         * builds.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    public void prepare() {
        if (mediaItem != null && !released) {
            setState(STATE_BUFFERING);
        }
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * The view is only stored and nothing is drawn on it, while ExoPlayer renders decoded video
     * onto the view's surface.
     */
    public void setVideoTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void release() {
        released = true;
        playWhenReady = false;
        textureView = null;
        listeners.clear();
        videoListeners.clear();
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
    }

    private void setState(int state) {
        playbackState = state;
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlaybackStateChanged(state);
            }
        });
    }
}
