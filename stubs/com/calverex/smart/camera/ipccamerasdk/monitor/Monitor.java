// Stand-in for the camera SDK's video render view: a plain surface with its touch config; no frames are drawn.
package com.calverex.smart.camera.ipccamerasdk.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class Monitor extends SurfaceView implements View.OnTouchListener {

    private final Config config = new Config();

    public Monitor(Context context) {
        super(context);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Config getConfig() {
        return config;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return config.isTouchEnabled();
    }

    public static class Config {
        private boolean touchEnabled = true;

        public boolean isTouchEnabled() {
            return touchEnabled;
        }

        public void setTouchEnabled(boolean touchEnabled) {
            this.touchEnabled = touchEnabled;
        }
    }
}
