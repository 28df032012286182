/*
 * Starts hidden and stays hidden until syncWithToolbar decides otherwise. bindTrialCache stores
 * the camera id and scene. syncWithToolbar shows the banner only when the toolbar is visible, a
 * camera is bound and SmartImageQualityRecordHelper.isFeatureAvailable returns true. A tap hands
 * the bound camera id to the listener.
 */
package com.calverex.smart.camera.uiview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calverex.smart.camera.utils.SmartImageQualityRecordHelper;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene;

/**
 * The banner over a player that offers to activate the picture enhancement while its trial runs;
 * shown with the player's toolbar, and only where the feature is available.
 */
public class VideoTrialBannerView extends TextView {

    public interface OnActivateClickListener {
        void onActivateClick(String devId);
    }

    private String devId;
    private SmartImageQualityScene scene;
    private OnActivateClickListener listener;

    public VideoTrialBannerView(Context context) {
        this(context, null);
    }

    public VideoTrialBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setVisibility(GONE);
        setOnClickListener(v -> {
            // Taps before bindTrialCache, or with no listener set, do nothing.
            if (listener != null && devId != null) {
                listener.onActivateClick(devId);
            }
        });
    }

    public void bindTrialCache(String devId, SmartImageQualityScene scene) {
        this.devId = devId;
        // Binding does not change visibility; the banner follows the next syncWithToolbar call.
        this.scene = scene;
    }

    public void syncWithToolbar(boolean toolbarVisible) {
        setVisibility(toolbarVisible && devId != null && SmartImageQualityRecordHelper.isFeatureAvailable() ? VISIBLE : GONE);
    }

    public void setOnActivateClickListener(OnActivateClickListener listener) {
        this.listener = listener;
    }
}
