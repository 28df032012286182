/*
 * Builds its content in code: a vertical column centred in the frame with a spinner, a message
 * text and a retry text. Every state change goes through showState, which shows the layer, shows
 * the spinner only for STATE_LOADING, hides an empty message and always hides retry. showError
 * then brings retry back, so the order of those calls matters.
 */
package com.calverex.smart.homearmed.camera.proxy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The layer over a camera tile: loading with a text, a status text, or an error with a retry
 * button.
 */
public class HomeLoadingView extends FrameLayout {

    /**
     * The three values are distinct and are only stored and returned through getState; showState
     * does not check them.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_STATUS = 4;

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final TextView retryView;
    private int state;

    public HomeLoadingView(Context context, boolean darkBackground) {
        super(context);
        // Only a dark layer gets a black background; otherwise the parent shows through, and the
        // message text switches from white to dark gray to stay readable.
        if (darkBackground) {
            setBackgroundColor(Color.BLACK);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(darkBackground ? Color.WHITE : Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        retryView = new TextView(context);
        retryView.setTextColor(Color.WHITE);
        retryView.setBackgroundColor(0xFF1E88E5);
        // These padding values are in pixels, not dp.
        retryView.setPadding(24, 8, 24, 8);
        content.addView(progressBar);
        content.addView(messageView);
        content.addView(retryView);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A new view starts in the loading state with an empty message, so only the spinner shows.
        showState(STATE_LOADING, "");
    }

    public void setRetryClickListener(OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }

    /** Shows a state with its text: loading keeps the spinner, a status shows the text alone. */
    public void showState(int state, String message) {
        this.state = state;
        // Showing any state makes the whole layer visible, and nothing in this view hides it
        // again.
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        messageView.setText(message);
        // A null or empty message hides the text, so STATE_STATUS with "" shows nothing but the
        // layer.
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        // Retry is hidden on every state change; showError must set it visible after this call.
        retryView.setVisibility(View.GONE);
    }

    /** Shows an error with a retry button. */
    public void showError(String message, String retryText) {
        showState(STATE_ERROR, message);
        retryView.setText(retryText);
        retryView.setVisibility(View.VISIBLE);
    }

    public void setViewSize(int size) {
        // A size of 1 or less gives 12 sp text, and anything larger gives 14 sp, for both the
        // message and the retry text.
        float textSize = size <= 1 ? 12 : 14;
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public int getState() {
        return state;
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }
}
