/*
 * Builds its three children in code (spinner, message text and retry text), stacked vertically and
 * centered, and switches their visibility by state. setState handles loading and done and always
 * hides the retry text. setErrorState shows the message and the retry text, and also makes the
 * whole view visible, which setState does not do. getChildView finds a child by id, such as the
 * retry text's R.id.dd, so callers can attach a click handler to it.
 */
package com.calverex.smart.camera.uiview.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calverex.smart.ipc.camera.ui.R;

/**
 * The player's loading state: 1 loading with a text, 2 done; an error shows its text and a retry
 * button (the child with id dd).
 */
public class LoadingImageView extends LinearLayout {

    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_ERROR = 3;

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final TextView retryView;
    /**
     * Changed only by the two setters; getState reports it.
     */
    private int state = STATE_DONE;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        addView(messageView);
        retryView = new TextView(context);
        retryView.setId(R.id.dd);
        retryView.setTextColor(Color.WHITE);
        retryView.setPadding(0, 16, 0, 0);
        retryView.setVisibility(GONE);
        addView(retryView);
    }

    public void setState(int state, String text) {
        this.state = state;
        // Any state other than STATE_LOADING, including STATE_ERROR passed here, hides the
        // spinner.
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        messageView.setText(text);
        // A null text hides the message, so setState(STATE_DONE, null) leaves only the view itself
        // showing.
        messageView.setVisibility(text == null ? GONE : VISIBLE);
        retryView.setVisibility(GONE);
    }

    public void setErrorState(String text, String retryText) {
        state = STATE_ERROR;
        progressBar.setVisibility(GONE);
        messageView.setText(text);
        messageView.setVisibility(VISIBLE);
        retryView.setText(retryText);
        retryView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public int getState() {
        return state;
    }

    public View getChildView(int id) {
        return findViewById(id);
    }
}
