package com.calverex.smart.ipc.camera.panel.ui.screen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calverex.smart.camera.ipccamerasdk.monitor.Monitor;

/**
 * Render view of the local camera capture in the small window: reports the first frame drawn
 * after a resume to its render listener.
 */
public class LocalCameraMonitor extends Monitor {

    public interface OnRenderListener {
        void onRender();
    }

    private OnRenderListener renderListener;
    private boolean resumed;

    public LocalCameraMonitor(Context context) {
        super(context);
    }

    public LocalCameraMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRenderListener(OnRenderListener listener) {
        this.renderListener = listener;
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

    public void onFrameRendered() {
        OnRenderListener listener = renderListener;
        if (resumed && listener != null) {
            listener.onRender();
        }
    }
}
