/*
 * Wires four speed buttons under a root view so that each click hides the speed panel and then
 * passes that button's fixed speed action to the listener. show, hide, isShowing and reset only
 * toggle the panel's visibility. A button or panel missing from the layout is skipped rather than
 * failing.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.storage.base.assist.ViewVisibilityAssistBase;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudPresenter;

/**
 * The speed choice of the cloud tab: 1x, 2x, 4x or AI speed, each a click action.
 */
public class CloudSpeedAssist {
    public final View panel;
    public final ViewVisibilityAssistBase.ViewClickListener listener;

    public CloudSpeedAssist(Activity activity, View rootView, ICameraCloudPresenter presenter,
                            ViewVisibilityAssistBase.ViewClickListener listener) {
        this.listener = listener;
        this.panel = rootView.findViewById(R.id.ipc_storage_speed_panel);
        bind(rootView, R.id.ipc_storage_speed_1x, ViewVisibilityAssistBase.ViewClickAction.ACTION_PLAY_SPEED_1X);
        bind(rootView, R.id.ipc_storage_speed_2x, ViewVisibilityAssistBase.ViewClickAction.ACTION_PLAY_SPEED_2X);
        bind(rootView, R.id.ipc_storage_speed_4x, ViewVisibilityAssistBase.ViewClickAction.ACTION_PLAY_SPEED_4X);
        bind(rootView, R.id.ipc_storage_speed_ai, ViewVisibilityAssistBase.ViewClickAction.ACTION_PLAY_SPEED_AI_X);
    }

    private void bind(View rootView, int id, ViewVisibilityAssistBase.ViewClickAction action) {
        View view = rootView.findViewById(id);
        // Buttons missing from the layout get no listener.
        if (view != null) {
            view.setOnClickListener(v -> {
                // Hiding first means the panel is already gone when the listener handles the speed
                // change.
                hide();
                listener.onViewClick(action);
            });
        }
    }

    public void show(boolean portrait) {
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        // A layout without the panel always reads as not showing.
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void reset() {
        hide();
    }
}
