/*
 * Builds a horizontal seek bar and time text in code and forwards user drags to one
 * MediaPlayerControlImpl. Setters let the page feed in the max, progress and time. Only the user's
 * touches are reported: START, then a MOVING for each change, then END.
 */
package com.calverex.smart.ipc.messagecenter.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The play bar of a message's media: a seek bar with the played and total time; a drag tells the
 * page when it starts, moves and ends.
 */
public class VideoPlayerController extends LinearLayout {

    public enum VideoPlayState {
        PLAY, PAUSE, RESUME, STOP, COMPLETION
    }

    public enum VideoProgressState {
        START,
        MOVING,
        END
    }

    public interface MediaPlayerControlImpl {
        void onProgressStateChanged(VideoProgressState state, int progress);
    }

    private final SeekBar seekBar;
    private final TextView timeText;
    private MediaPlayerControlImpl mediaControl;

    public VideoPlayerController(Context context) {
        this(context, null);
    }

    public VideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        timeText = new TextView(context);
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Shows 0:00/0:00 before the page sends any time.
        updateTime(0, 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out setProgress calls from the page, so feeding in progress
                // does not echo back as MOVING.
                if (fromUser) {
                    notifyState(VideoProgressState.MOVING, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                notifyState(VideoProgressState.START, bar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                notifyState(VideoProgressState.END, bar.getProgress());
            }
        });
    }

    /**
     * With no control set, the state is dropped.
     */
    private void notifyState(VideoProgressState state, int progress) {
        if (mediaControl != null) {
            mediaControl.onProgressStateChanged(state, progress);
        }
    }

    public void setMediaControl(MediaPlayerControlImpl mediaControl) {
        this.mediaControl = mediaControl;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setProgressMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress, int secondaryProgress) {
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(secondaryProgress);
    }

    /** Played and total time, in ms, as m:ss/m:ss. */
    public void updateTime(int progress, int duration) {
        timeText.setText(format(progress) + "/" + format(duration));
    }

    public CharSequence getTimeText() {
        return timeText.getText();
    }

    /**
     * Example: 61500 ms gives 61 s, shown as 1:01. Negative values show 0:00, and minutes above 59
     * are not turned into hours.
     */
    private static String format(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
