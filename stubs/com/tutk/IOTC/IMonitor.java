// Stand-in for the TUTK P2P SDK: a view that shows a camera channel.
package com.tutk.IOTC;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public interface IMonitor {
    void attachCamera(Camera camera, int channel);

    void deattachCamera();

    void callSurfaceChange();

    void snapshot(String file);

    void resetCodec();

    void setMediaCodecListener(MediaCodecListener listener);

    void setMaxZoom(float multiple);

    void enableDither(boolean flag);

    void cleanFrameQueue();

    void SetOnMonitorClickListener(MonitorClickListener listener);

    void setMonitorBackgroundColor(int color);

    void HorizontalScrollTouch(View view, MotionEvent ev);

    void setOnGestureListener(GestureDetector detector);
}
