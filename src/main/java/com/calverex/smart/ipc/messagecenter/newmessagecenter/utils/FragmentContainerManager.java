/*
 * Shows or hides the player frame, the touch interceptor and the preview container, then records
 * the frame's height and on-screen bottom in a ContainerMetrics. The caller's metrics object is
 * reused when given and created otherwise. The metrics change only while the frame is visible.
 * Hiding sets the height to 0 but keeps the last bottom.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.utils;

import android.view.View;

import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.TouchInterceptorLayout;

/**
 * Shows and hides the player frame above the message list and keeps where it ends.
 */
public final class FragmentContainerManager {

    /**
     * Pixel values; containerBottom is a y position in the window.
     */
    public static final class ContainerMetrics {
        public int containerBottom;
        public int containerHeight;
    }

    private FragmentContainerManager() {
    }

    public static ContainerMetrics showContainer(View playerFrame, TouchInterceptorLayout interceptor, View mainContainer,
                                                 View previewContainer, ContainerMetrics metrics, boolean previewVisible) {
        if (playerFrame != null) {
            playerFrame.setVisibility(View.VISIBLE);
        }
        if (interceptor != null) {
            interceptor.setVisibility(View.VISIBLE);
        }
        if (previewContainer != null) {
            // The preview container follows previewVisible; the frame and interceptor are always
            // shown.
            previewContainer.setVisibility(previewVisible ? View.VISIBLE : View.GONE);
        }
        // Measured at once; a frame not yet laid out has height 0 and the bottom keeps its earlier
        // value.
        return updateContainer(playerFrame, interceptor, mainContainer, metrics);
    }

    public static ContainerMetrics updateContainer(View playerFrame, TouchInterceptorLayout interceptor, View mainContainer,
                                                   ContainerMetrics metrics) {
        ContainerMetrics result = metrics != null ? metrics : new ContainerMetrics();
        // A missing or hidden frame leaves the metrics untouched.
        if (playerFrame != null && playerFrame.getVisibility() == View.VISIBLE) {
            result.containerHeight = playerFrame.getHeight();
            // The earlier bottom serves as the fallback.
            result.containerBottom = getContainerBottom(playerFrame, interceptor, result.containerBottom);
        }
        return result;
    }

    public static ContainerMetrics hideContainer(View playerFrame, TouchInterceptorLayout interceptor, View mainContainer,
                                                 View previewContainer, ContainerMetrics metrics) {
        if (playerFrame != null) {
            playerFrame.setVisibility(View.GONE);
        }
        if (interceptor != null) {
            interceptor.setVisibility(View.GONE);
        }
        if (previewContainer != null) {
            previewContainer.setVisibility(View.GONE);
        }
        ContainerMetrics result = metrics != null ? metrics : new ContainerMetrics();
        // containerBottom keeps its last value.
        result.containerHeight = 0;
        return result;
    }

    /** The bottom of the player frame on screen, or fallback while it is not laid out. */
    public static int getContainerBottom(View playerFrame, TouchInterceptorLayout interceptor, int fallback) {
        // A visible interceptor is measured in place of the player frame.
        View frame = interceptor != null && interceptor.getVisibility() == View.VISIBLE ? interceptor : playerFrame;
        if (frame == null || frame.getVisibility() != View.VISIBLE || frame.getHeight() <= 0) {
            return fallback;
        }
        int[] location = new int[2];
        frame.getLocationInWindow(location);
        // For example a top at y 120 and a height of 600 give 720.
        return location[1] + frame.getHeight();
    }
}
