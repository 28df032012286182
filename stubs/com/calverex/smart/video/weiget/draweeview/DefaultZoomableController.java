// Stand-in for the UI kit's zoom controller of a drawee view: the current scale, kept between 1 and its maximum.
package com.calverex.smart.video.weiget.draweeview;

public class DefaultZoomableController {

    private float maxScaleFactor = 2.0f;
    private float scale = 1.0f;

    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
        setScale(scale);
    }

    public float getMaxScaleFactor() {
        return maxScaleFactor;
    }

    public float getScaleFactor() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = Math.max(1.0f, Math.min(maxScaleFactor, scale));
    }
}
