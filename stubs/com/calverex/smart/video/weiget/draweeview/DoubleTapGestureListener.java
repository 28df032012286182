// Stand-in for the UI kit's double-tap zoom: a double tap zooms the view to its maximum scale, or back to 1.
package com.calverex.smart.video.weiget.draweeview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView view;

    public DoubleTapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        DefaultZoomableController controller = view.getZoomableController();
        if (controller != null) {
            controller.setScale(controller.getScaleFactor() > 1.0f ? 1.0f : controller.getMaxScaleFactor());
        }
        return true;
    }
}
