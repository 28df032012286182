/*
 * Shows a black page with the message title and plays the first audio attachment of a message,
 * using one MediaPlayer at a time. showAudio releases any current player, takes the new URL and
 * starts preparing it asynchronously; playback begins once preparation completes. Later taps pause
 * or resume, but only after preparation. Start, pause, completion and release each report the
 * current playing state to the click listener, if one is set. The player is released when the view
 * is destroyed.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;

import java.io.IOException;

/**
 * Plays a message's audio attachment with the platform player; a tap on the page plays or pauses.
 */
public class AudioPlayerFragment extends Fragment {

    private static final String TAG = "AudioPlayerFragment";
    private static final String ARG_DEVICE_ID = "deviceId";

    private MediaPlayer player;
    private TextView stateView;
    private MediaPlayerFragmentContainer.OnClickEventListener clickEventListener;
    private String audioUrl;
    private boolean fullscreen;
    private boolean prepared;
    private int pageCount;

    public static AudioPlayerFragment newInstance(String deviceId) {
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_ID, deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setClickEventListener(MediaPlayerFragmentContainer.OnClickEventListener listener) {
        this.clickEventListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        stateView = new TextView(inflater.getContext());
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(v -> togglePlay());
        return root;
    }

    public void showAudio(CameraMessageBean messageBean) {
        stopAudio();
        // A message with no audio leaves audioUrl null, so the following togglePlay does nothing
        // and only the title shows. The title is set only once the view exists.
        String[] audios = messageBean != null ? messageBean.getAttachAudios() : null;
        audioUrl = audios != null && audios.length > 0 ? audios[0] : null;
        if (stateView != null && messageBean != null) {
            stateView.setText(messageBean.getMsgTitle());
        }
        togglePlay();
    }

    private void togglePlay() {
        if (player != null) {
            // Taps during asynchronous preparation are dropped; the prepared listener starts
            // playback itself.
            if (!prepared) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            notifyPlaying();
            return;
        }
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        player = new MediaPlayer();
        // The flag is reset for each new player so a tap cannot reach pause or start on a player
        // that is still preparing.
        prepared = false;
        try {
            player.setDataSource(audioUrl);
            player.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
                notifyPlaying();
            });
            // After completion isPlaying is false, so the listener is told playback stopped; the
            // player is kept, and a later tap calls start on it again.
            player.setOnCompletionListener(mp -> notifyPlaying());
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            L.w(TAG, "audio not playable: " + e.getMessage());
            stopAudio();
        }
    }

    private void notifyPlaying() {
        if (clickEventListener != null) {
            clickEventListener.onPlaybackStateChanged(isPlaying());
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * The listener is notified only when a player existed, so calling this with nothing loaded
     * sends no state change.
     */
    public void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
            notifyPlaying();
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public void onDestroyView() {
        // The player is released before the view goes, so no audio keeps playing without a page.
        stopAudio();
        super.onDestroyView();
    }
}
