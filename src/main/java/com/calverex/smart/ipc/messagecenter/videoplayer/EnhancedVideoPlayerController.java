/*
 * Builds a horizontal bar in code, adding the play icon, seek bar, time text, mute icon, speed
 * text, smart image quality view and full screen icon in that order. The page wires clicks through
 * the listener setters or the returned views, and it feeds in the max, progress and time. The bar
 * itself reports only the start and end of a drag to the MediaPlayerControlImpl.
 */
package com.calverex.smart.ipc.messagecenter.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calverex.smart.camera.uiview.smartquality.SmartImageQualityView;
import com.calverex.smart.ipc.camera.ui.R;

import java.util.Locale;

/**
 * The video page's player bar: play/pause, the progress bar with played and total time, mute,
 * speed, the smart image quality entry and full screen. Dragging the bar reports its start and its
 * end to the page.
 */
public class EnhancedVideoPlayerController extends LinearLayout {

    /**
     * Of these methods, this bar calls only onVideoProgressState; the others are left to whoever
     * holds the control.
     */
    public interface MediaPlayerControlImpl {
        void onPlayerUrlChanged(String url);

        void onMuteChanged(boolean playState);

        void onVideoProgressState(VideoPlayerController.VideoProgressState state, int progress);
    }

    private final ImageView playView;
    private final SeekBar seekBar;
    private final TextView timeText;
    private final ImageView muteView;
    private final TextView speedView;
    private final SmartImageQualityView smartImageQualityView;
    private final ImageView fullScreenView;
    private MediaPlayerControlImpl mediaControl;

    public EnhancedVideoPlayerController(Context context) {
        this(context, null);
    }

    public EnhancedVideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playView = addIcon(context, R.drawable.d0);
        seekBar = new SeekBar(context);
        // Width 0 with weight 1 lets the seek bar take whatever space the fixed-size views leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        addView(timeText);
        muteView = addIcon(context, R.drawable.m0);
        speedView = new TextView(context);
        speedView.setTextColor(Color.WHITE);
        // Paddings and the 96 by 96 icon size are raw pixels, so they do not scale with screen
        // density.
        speedView.setPadding(16, 0, 16, 0);
        addView(speedView);
        smartImageQualityView = new SmartImageQualityView(context);
        addView(smartImageQualityView);
        fullScreenView = addIcon(context, R.drawable.i0);
        // Unlike VideoPlayerController, a drag reports no MOVING state. Moving only refreshes the
        // time text, and START and END carry the bar's progress at that moment.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The total shown while dragging is the bar's max, so the max must be in ms
                    // for the text to be right.
                    updateTimeText(progress, bar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                notifyState(VideoPlayerController.VideoProgressState.START, bar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                notifyState(VideoPlayerController.VideoProgressState.END, bar.getProgress());
            }
        });
        // Shows 0:00/0:00 until the page sets times.
        updateTimeText(0, 0);
    }

    private ImageView addIcon(Context context, int drawable) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawable);
        icon.setPadding(12, 12, 12, 12);
        addView(icon, new LayoutParams(96, 96));
        return icon;
    }

    /**
     * Without a control, drag states are dropped.
     */
    private void notifyState(VideoPlayerController.VideoProgressState state, int progress) {
        if (mediaControl != null) {
            mediaControl.onVideoProgressState(state, progress);
        }
    }

    public void setMediaControl(MediaPlayerControlImpl mediaControl) {
        this.mediaControl = mediaControl;
    }

    public void setPlayClickListener(View.OnClickListener listener) {
        playView.setOnClickListener(listener);
    }

    public void setMuteClickListener(View.OnClickListener listener) {
        muteView.setOnClickListener(listener);
    }

    public void setFullScreenClickListener(View.OnClickListener listener) {
        fullScreenView.setOnClickListener(listener);
    }

    public View getPlayView() {
        return playView;
    }

    public View getMuteView() {
        return muteView;
    }

    public View getSpeedView() {
        return speedView;
    }

    public View getFullScreenView() {
        return fullScreenView;
    }

    public SmartImageQualityView getSmartImageQualityView() {
        return smartImageQualityView;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * The max sets the bar's scale and also serves as the total in the drag and reset time text.
     */
    public void setProgressMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress, int secondaryProgress) {
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(secondaryProgress);
    }

    /** Played and total time, in ms, as m:ss/m:ss. */
    public void updateTimeText(int progress, int duration) {
        timeText.setText(format(progress) + "/" + format(duration));
    }

    public CharSequence getTimeText() {
        return timeText.getText();
    }

    /**
     * Keeps the max, so the text becomes 0:00 over the total.
     */
    public void reset() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        updateTimeText(0, seekBar.getMax());
    }

    private static String format(int ms) {
        // Example: 125999 ms gives 125 s, shown as 2:05. 3725000 ms gives 62:05, because minutes
        // never roll into hours. Negative input shows 0:00.
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
