/*
 * Lays out a played-time label, a SeekBar and a length label in one row. The player side pushes in
 * the maximum, the progress and the played time. User drags go out to the one
 * MediaPlayerControlImpl as START when the touch begins, SLIDING for each move and END on release,
 * each carrying the bar's progress. Changes made from code move the bar without notifying, so
 * pushed-in progress never echoes back.
 */
package com.calverex.smart.ipc.camera.panel.ui.videoedit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The video edit page's progress bar: the played time, a slider and the length.
 */
public class PlayVideoController extends LinearLayout {

    /**
     * States arrive in the order START, any number of SLIDING, then END for each drag.
     */
    public enum VideoProgressState {
        START,
        SLIDING,
        END
    }

    public interface MediaPlayerControlImpl {
        void onProgressState(VideoProgressState type, int time);
    }

    private final TextView currentTime;
    private final SeekBar seekBar;
    private final TextView totalTime;
    private MediaPlayerControlImpl mediaControl;

    public PlayVideoController(Context context) {
        this(context, null);
    }

    public PlayVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        currentTime = new TextView(context);
        seekBar = new SeekBar(context);
        totalTime = new TextView(context);
        currentTime.setText(format(0));
        totalTime.setText(format(0));
        currentTime.setTextColor(Color.WHITE);
        totalTime.setTextColor(Color.WHITE);
        addView(currentTime);
        // With zero width and weight 1, the bar takes whatever room the two labels leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(totalTime);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Skips progress set from code, so setProgress neither relabels the time nor
                // notifies the listener.
                if (fromUser) {
                    currentTime.setText(format(progress));
                    notify(VideoProgressState.SLIDING, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                notify(VideoProgressState.START, bar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                notify(VideoProgressState.END, bar.getProgress());
            }

            private void notify(VideoProgressState state, int time) {
                if (mediaControl != null) {
                    mediaControl.onProgressState(state, time);
                }
            }
        });
    }

    public void setMediaControl(MediaPlayerControlImpl mediaControl) {
        this.mediaControl = mediaControl;
    }

    /**
     * The max uses the same unit as progress; in milliseconds, a max of 65000 shows "01:05".
     */
    public void setProgressMax(int max) {
        seekBar.setMax(max);
        totalTime.setText(format(max));
    }

    /** Shows the time played since start (both in milliseconds). */
    public void setPlayTime(int position, int start) {
        // For example, a position of 12500 with a start of 2500 gives 10000 ms, shown as "00:10".
        currentTime.setText(format(position - start));
    }

    public void setProgress(int position, int max) {
        // Resets the max and the length label only when the max differs, so repeated ticks with
        // the same max only move the thumb.
        if (seekBar.getMax() != max) {
            setProgressMax(max);
        }
        seekBar.setProgress(position);
    }

    /** The video ended: back to its start. */
    public void onPlayFinish() {
        // Setting the progress from code does not notify the listener, so the label is reset here
        // directly.
        seekBar.setProgress(0);
        currentTime.setText(format(0));
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    private static String format(int millis) {
        // Negative input is clamped to 0, and minutes do not wrap at 60: 3723000 ms is 3723 s,
        // shown as "62:03".
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
