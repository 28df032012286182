/*
 * A black overlay built in code that adds itself to the camera view at the low level. showStatus
 * maps each CameraStatus to a message, a spinner while waiting and an action button, while PLAYING
 * or a rendered frame hides the overlay. The button calls startPlayer when the last status was
 * STOPPED and fetchData otherwise. Every real visibility change is reported to the visible
 * listener, including those that showStatus makes.
 */
package com.calverex.smart.ipc.camera.multi.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calverex.smart.ipc.camera.multi.camera.CameraStatus;
import com.calverex.smart.ipc.camera.multi.utils.ViewUtil;
import com.calverex.smart.ipc.camera.ui.R;

/**
 * The layer over a tile's video while it has none: connecting and loading with a spinner, offline,
 * a failure with a retry button, a stopped preview with a play button.
 */
public class MultiCameraLoading extends FrameLayout implements IMultiCameraLoading {
    private final MultiCameraView cameraView;
    private final OnVisibleListener visibleListener;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final TextView actionView;
    /**
     * This is -1 until the first showStatus; the button reads it at click time to choose between
     * play and retry.
     */
    private int statusCode = -1;

    public interface OnVisibleListener {
        void onVisibleChanged(boolean visible);
    }

    public MultiCameraLoading(Context context, MultiCameraView cameraView, OnVisibleListener visibleListener) {
        super(context);
        this.cameraView = cameraView;
        this.visibleListener = visibleListener;
        setBackgroundColor(Color.BLACK);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        actionView = new TextView(context);
        actionView.setTextColor(Color.WHITE);
        actionView.setBackgroundColor(0xFF1E88E5);
        actionView.setPadding(24, 8, 24, 8);
        // The choice is made on click, not when the button is shown: STOPPED replays through
        // startPlayer, and any other status reconnects through fetchData.
        actionView.setOnClickListener(v -> {
            if (statusCode == CameraStatus.STOPPED) {
                cameraView.startPlayer();
            } else {
                cameraView.fetchData();
            }
        });
        content.addView(progressBar);
        content.addView(messageView);
        content.addView(actionView);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The overlay attaches itself to the camera view during construction.
        ViewUtil.addView(cameraView, this, ViewUtil.ViewLevel.LOW);
    }

    @Override
    public void showStatus(int statusCode) {
        // The code is stored even for PLAYING, so getStatusCode reports it although the overlay is
        // hidden.
        this.statusCode = statusCode;
        int message;
        int action = 0;
        switch (statusCode) {
            case CameraStatus.PLAYING:
                // PLAYING hides the overlay and leaves its texts as they were.
                setVisibility(GONE);
                return;
            case CameraStatus.CONNECTING:
                message = R.string.ipc_multi_connecting;
                break;
            case CameraStatus.OFFLINE:
                message = R.string.ipc_multi_offline;
                break;
            case CameraStatus.CONNECT_FAIL:
                message = R.string.ipc_multi_connect_failed;
                action = R.string.ipc_multi_retry;
                break;
            case CameraStatus.PREVIEW_FAIL:
                message = R.string.ipc_multi_preview_failed;
                action = R.string.ipc_multi_retry;
                break;
            case CameraStatus.STOPPED:
                message = R.string.ipc_multi_stopped;
                action = R.string.ipc_multi_play;
                break;
            case CameraStatus.CONNECTED:
            case CameraStatus.PREVIEW_STARTING:
                message = R.string.ipc_multi_loading;
                break;
            default:
                // NONE and any unknown code show the overlay with a spinner but no text or button.
                message = 0;
                break;
        }
        // The spinner shows only while waiting, meaning there is no action button and the device
        // is not offline. E.g. CONNECTING shows the spinner and text, CONNECT_FAIL shows text and
        // retry, and OFFLINE shows text alone.
        boolean waiting = action == 0 && statusCode != CameraStatus.OFFLINE;
        progressBar.setVisibility(waiting ? VISIBLE : GONE);
        // The text is emptied as well as hidden, so no old message lingers for getMessage.
        messageView.setText(message == 0 ? "" : getContext().getString(message));
        messageView.setVisibility(message == 0 ? GONE : VISIBLE);
        actionView.setText(action == 0 ? "" : getContext().getString(action));
        actionView.setVisibility(action == 0 ? GONE : VISIBLE);
        // The overlay is made visible again for each non-playing status, even after a frame hid
        // it.
        setVisibility(VISIBLE);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public TextView getActionView() {
        return actionView;
    }

    @Override
    public void setViewSize(int size) {
        // A size of 1 or less gets 12sp text, and anything larger gets 14sp.
        float textSize = size <= 1 ? 12 : 14;
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public void onFrameRendered() {
        // A rendered frame hides the overlay without changing statusCode.
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // The comparison runs before super, so the listener hears only real changes, e.g. GONE to
        // VISIBLE, not VISIBLE twice.
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && visibleListener != null) {
            visibleListener.onVisibleChanged(visibility == VISIBLE);
        }
    }
}
