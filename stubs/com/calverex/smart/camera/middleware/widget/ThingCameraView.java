// Stand-in for the camera middleware's video view: a plain frame whose render surface is a platform
// surface view (no decoder stands behind it); creating it reports the view to the callback, a tap reports a click.
package com.calverex.smart.camera.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OnRenderDirectionCallback;
import com.calverex.smart.camera.ipccamerasdk.monitor.Monitor;

public class ThingCameraView extends FrameLayout {

    private AbsVideoViewCallback callback;
    private SurfaceView surface;
    private int sdkProvider;
    private int eapilRenderType;
    private int eapilViewMode;
    private boolean doubleClickEnabled = true;
    private OnZoomListener zoomListener;
    private OnRenderDirectionCallback renderDirectionCallback;
    private float scaleMultiple;
    private boolean resumed;

    /** The surface a camera session renders into. */
    private static final class RenderSurface extends SurfaceView implements IRegistorIOTCListener {
        RenderSurface(Context context) {
            super(context);
        }
    }

    public interface OnZoomListener {
        void onZoomFree(float freeStatus, float currentVideoScale);
    }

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
            surface = new RenderSurface(getContext());
            addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (callback != null) {
            callback.onCreated(surface);
        }
    }

    /** Creates the render view for the device's stream. */
    public void createVideoView(String devId) {
        if (surface == null) {
            surface = new Monitor(getContext());
            addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (callback != null) {
            callback.onCreated(surface);
        }
    }

    public Object createdView() {
        return surface;
    }

    public void setCameraViewDoubleClickEnable(boolean enable) {
        doubleClickEnabled = enable;
    }

    public void setZoomListener(OnZoomListener listener) {
        zoomListener = listener;
    }

    public void supportRenderDirection(OnRenderDirectionCallback callback) {
        renderDirectionCallback = callback;
    }

    public OnRenderDirectionCallback getRenderDirectionCallback() {
        return renderDirectionCallback;
    }

    public void setMonitorScaleMultiple(float scale) {
        scaleMultiple = scale;
        if (zoomListener != null) {
            zoomListener.onZoomFree(scale, scale);
        }
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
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
