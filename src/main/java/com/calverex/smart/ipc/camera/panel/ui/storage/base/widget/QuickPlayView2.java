/*
 * Builds its three buttons in code inside a horizontal LinearLayout: backward, play/pause and
 * forward, in that order. Each tap goes to the ClickListener when one is set. setSupportQuick and
 * setQuickEnabled act only on the two fast buttons, and setPlayState marks play/pause as selected
 * while playing.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Play/pause with fast backward and forward beside it; the fast buttons show only where the
 * camera supports quick playback.
 */
public class QuickPlayView2 extends FrameLayout {
    private final ImageView backward;
    private final ImageView playPause;
    private final ImageView forward;
    private ClickListener listener;

    public interface ClickListener {
        void onPlayOrPause();

        void onFastBackward();

        void onFastForward();
    }

    public QuickPlayView2(Context context) {
        this(context, null);
    }

    public QuickPlayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.widget.LinearLayout row = new android.widget.LinearLayout(context);
        backward = new ImageView(context);
        playPause = new ImageView(context);
        forward = new ImageView(context);
        row.addView(backward);
        row.addView(playPause);
        row.addView(forward);
        addView(row);
        backward.setOnClickListener(v -> {
            // Taps made before a listener is set are dropped.
            if (listener != null) listener.onFastBackward();
        });
        playPause.setOnClickListener(v -> {
            if (listener != null) listener.onPlayOrPause();
        });
        forward.setOnClickListener(v -> {
            if (listener != null) listener.onFastForward();
        });
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setSupportQuick(boolean support) {
        // GONE rather than INVISIBLE, so the row closes up around play/pause when quick playback
        // is not supported.
        backward.setVisibility(support ? VISIBLE : GONE);
        forward.setVisibility(support ? VISIBLE : GONE);
    }

    public void setQuickEnabled(boolean enabled) {
        backward.setEnabled(enabled);
        forward.setEnabled(enabled);
    }

    public void setPlayState(boolean playing) {
        // A state-list drawable on this view can use the selected state to show play or pause.
        playPause.setSelected(playing);
    }
}
