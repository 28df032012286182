/*
 * Finds the video view in the root layout, forwards taps on it to the listener set in init, and
 * keeps the screen awake between onResume and onPause; the provider value is only stored.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudPresenter;

/**
 * The video view of the cloud tab; a tap on it goes to the page.
 */
public class CloudVideoViewAssist {
    public final View videoView;
    public final String devId;
    public int provider;

    public interface OnVideoClickListener {
        void onVideoClick();
    }

    public CloudVideoViewAssist(Activity activity, View rootView, ICameraCloudPresenter presenter, String devId) {
        // Null if the layout lacks the view; init and onPause check for that.
        this.videoView = rootView.findViewById(R.id.L);
        this.devId = devId;
    }

    public void init(int provider, OnVideoClickListener listener) {
        this.provider = provider;
        if (videoView != null) {
            videoView.setOnClickListener(v -> listener.onVideoClick());
        }
    }

    public void onResume() {
        // Keep-screen-on is turned on only for a ThingCameraView, while onPause turns it off for
        // any view.
        if (videoView instanceof ThingCameraView) {
            videoView.setKeepScreenOn(true);
        }
    }

    public void onPause() {
        if (videoView != null) {
            videoView.setKeepScreenOn(false);
        }
    }
}
