// Stand-in for the maker's UI kit seek bar: the platform seek bar with the kit's colour setters and
// progress listener.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

public class SeekBar extends android.widget.SeekBar {

    public interface OnProgressChangeListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrubberColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setTrackColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setTrackColor(int trackColor, int progressColor) {
        setProgressBackgroundTintList(ColorStateList.valueOf(trackColor));
        setProgressTintList(ColorStateList.valueOf(progressColor));
    }

    public void setRippleColor(int color) {
    }

    public void setIndicatorPopupEnabled(boolean enabled) {
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }
}
