// Stand-in for the maker's UI kit slider (uispecs): a seek bar that also reports to a simpler listener.
package com.calverex.smart.uispecs.component.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class ColorSeekBar extends AppCompatSeekBar {

    public interface ColorSeekBarListener {
        void onProgressChanged(int progress);

        void onStopTrackingTouch();
    }

    private OnSeekBarChangeListener userListener;
    private ColorSeekBarListener colorListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (userListener != null) {
                    userListener.onProgressChanged(seekBar, progress, fromUser);
                }
                if (colorListener != null) {
                    colorListener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (userListener != null) {
                    userListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (userListener != null) {
                    userListener.onStopTrackingTouch(seekBar);
                }
                if (colorListener != null) {
                    colorListener.onStopTrackingTouch();
                }
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.userListener = listener;
    }

    public void setColorSeekBarListener(ColorSeekBarListener listener) {
        this.colorListener = listener;
    }
}
