/*
 * Holds one MediaPlayer at a time and updates an ICameraAudioView from it. togglePlay loads a new
 * URL asynchronously and starts it once prepared, or pauses and resumes the current one. A
 * main-thread tick reports duration and position every TICK_MS while playing. onPause and onResume
 * pause and restart playback only when the page itself paused it.
 */
package com.calverex.smart.ipc.messagecenter.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calverex.smart.ipc.messagecenter.view.ICameraAudioView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a message's audio: the first toggle loads and starts it, later toggles pause and go on;
 * while it plays the page hears its progress twice a second.
 */
public class CameraAudioPresenter {

    private static final String TAG = "CameraAudioPresenter";
    private static final long TICK_MS = 500;

    private final Context context;
    private final String devId;
    private final ICameraAudioView view;
    /**
     * Bound to the main looper, so ticks and the view calls they make run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> selectedIds = new ArrayList<>();
    private MediaPlayer player;
    private boolean prepared;
    private boolean pausedByPage;
    private String playUrl;
    private String encryptKey;

    /**
     * Reports once, then re-posts itself only while playing, so a pause or completion ends the
     * chain until start posts it again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (player != null && player.isPlaying()) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public CameraAudioPresenter(Context context, String devId, ICameraAudioView view, String playUrl, String encryptKey) {
        this.context = context;
        this.devId = devId;
        this.view = view;
        this.playUrl = playUrl;
        this.encryptKey = encryptKey;
    }

    public void selectItems(List<String> ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
    }

    /**
     * Returns the live list, which the next selectItems call clears and refills.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public void togglePlay(String url, String key) {
        // A different URL, or no player yet, always reloads, and url must not be null. Toggles
        // that arrive before preparation finishes are ignored.
        if (player == null || !url.equals(playUrl)) {
            load(url, key);
            return;
        }
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            view.showPlayIcon();
        } else {
            start();
        }
    }

    private void load(String url, String key) {
        // Releasing first also clears prepared, so progress is never read from the old player.
        release();
        playUrl = url;
        encryptKey = key;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            start();
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(tick);
            reportProgress();
            view.showPlayIcon();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "cannot play " + url + ": " + what + "/" + extra);
            release();
            view.showPlayIcon();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + url, e);
            release();
            view.showPlayIcon();
        }
    }

    private void start() {
        player.start();
        view.showPauseIcon();
        // Removing the tick before posting it keeps a single tick chain, even when start runs
        // while a tick is pending.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void reportProgress() {
        if (player == null || !prepared) {
            return;
        }
        // Both values are milliseconds from MediaPlayer, stored as Long under "duration" and
        // "progress".
        Map<String, Long> info = new HashMap<>();
        info.put("duration", (long) player.getDuration());
        info.put("progress", (long) player.getCurrentPosition());
        view.updateProgress(info);
    }

    /**
     * progress is a position in milliseconds; the call is ignored until the player is prepared.
     */
    public void seekTo(int progress) {
        if (player != null && prepared) {
            player.seekTo(progress);
            reportProgress();
        }
    }

    public void onPause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            // Set only when playback was actually running, so onResume never restarts audio the
            // user paused.
            pausedByPage = true;
            view.showPlayIcon();
        }
    }

    public void onResume() {
        if (pausedByPage && player != null) {
            pausedByPage = false;
            start();
        }
    }

    public void onDestroy() {
        release();
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        pausedByPage = false;
    }
}
