/*
 * Builds a horizontal bar holding a seek bar, which takes the spare width, and a white time label.
 * It turns the seek bar's touch callbacks into VideoProgressState reports to one listener. The
 * sliding flag, set between the start and stop of tracking, stops updateProgress from moving the
 * thumb while the user drags it. handleTouch lets another view pass touches on to the seek bar.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calverex.smart.ipc.camera.ui.R;

import java.util.Locale;

/**
 * The message video's progress bar (the seek bar, id C8) and its time; dragging it reports start,
 * sliding and end with the position.
 */
public class NewVideoPlayerController extends LinearLayout {

    public enum VideoProgressState {
        START, SLIDING, END
    }

    public interface MediaPlayerControlImpl {
        void onProgressStateChanged(VideoProgressState state, int value);
    }

    private final SeekBar seekBar;
    private final TextView timeView;
    private MediaPlayerControlImpl mediaControl;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; reset also clears it.
     */
    private boolean sliding;

    public NewVideoPlayerController(Context context) {
        this(context, null);
    }

    public NewVideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setId(R.id.C8);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        addView(timeView);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress calls made from code arrive with fromUser false, so only drags are
                // reported as SLIDING.
                if (fromUser && mediaControl != null) {
                    mediaControl.onProgressStateChanged(VideoProgressState.SLIDING, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                sliding = true;
                if (mediaControl != null) {
                    mediaControl.onProgressStateChanged(VideoProgressState.START, bar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                sliding = false;
                if (mediaControl != null) {
                    mediaControl.onProgressStateChanged(VideoProgressState.END, bar.getProgress());
                }
            }
        });
    }

    public void setMediaControl(MediaPlayerControlImpl mediaControl) {
        this.mediaControl = mediaControl;
    }

    public void setProgressMax(int max) {
        seekBar.setMax(max);
    }

    public int getProgressMax() {
        return seekBar.getMax();
    }

    public void setCurrentProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * While the user drags, the player's position is ignored so the thumb stays under the finger;
     * the secondary (buffered) progress still updates.
     */
    public void updateProgress(int progress, int secondaryProgress) {
        if (!sliding) {
            seekBar.setProgress(progress);
        }
        seekBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * Counts whole seconds, and minutes are not capped at an hour: 125000 ms gives "02:05" and
     * 3725000 ms gives "62:05".
     */
    public void setPlayProgressTxt(long positionMs) {
        long seconds = positionMs / 1000;
        timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public CharSequence getPlayProgressTxt() {
        return timeView.getText();
    }

    public boolean isSliding() {
        return sliding;
    }

    public void reset() {
        sliding = false;
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        timeView.setText("");
    }

    /** Hands a touch on the player's bottom band to the seek bar, in the seek bar's coordinates. */
    public boolean handleTouch(View from, MotionEvent event) {
        // A hidden bar takes no touches; returning false lets the caller handle the event itself.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        int[] fromLocation = new int[2];
        int[] barLocation = new int[2];
        from.getLocationOnScreen(fromLocation);
        seekBar.getLocationOnScreen(barLocation);
        // A copy is moved so the caller's event keeps its own coordinates, and the copy is
        // recycled after dispatch. With from at screen position (0, 500) and the bar at (40, 900),
        // a touch at (100, 420) in from becomes (60, 20) on the bar.
        MotionEvent local = MotionEvent.obtain(event);
        local.offsetLocation(fromLocation[0] - barLocation[0], fromLocation[1] - barLocation[1]);
        boolean handled = seekBar.dispatchTouchEvent(local);
        local.recycle();
        return handled;
    }
}
