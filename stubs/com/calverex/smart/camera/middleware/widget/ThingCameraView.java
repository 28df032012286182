// Stand-in for the camera middleware's video view: a plain frame whose render surface is a platform
// surface view (no decoder stands behind it); creating it reports the view to the callback, a tap reports a click.
package com.calverex.smart.camera.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class ThingCameraView extends FrameLayout {

    private AbsVideoViewCallback callback;
    private SurfaceView surface;
    private int sdkProvider;
    private int eapilRenderType;
    private int eapilViewMode;

    public ThingCameraView(Context context) {
        super(context);
    }

    public ThingCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewCallback(AbsVideoViewCallback callback) {
        this.callback = callback;
        setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.videoViewClick();
            }
        });
    }

    public void createVideoView(int sdkProvider) {
        this.sdkProvider = sdkProvider;
        if (surface == null) {
            surface = new SurfaceView(getContext());
            addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (callback != null) {
            callback.onCreated(surface);
        }
    }

    public int getSdkProvider() {
        return sdkProvider;
    }

    public void setEapilViewTemple(String devId, int template) {
    }

    public void setEapilViewMode(int mode) {
        eapilViewMode = mode;
    }

    public void setEapilRenderType(int type) {
        eapilRenderType = type;
    }
}
