// Stand-in for the UI kit's animated zoom controller: a zoom controller (no animation).
package com.calverex.smart.video.weiget.draweeview;

public class AnimatedZoomableControllerSupport extends DefaultZoomableController {

    public static AnimatedZoomableControllerSupport newInstance() {
        return new AnimatedZoomableControllerSupport();
    }
}
