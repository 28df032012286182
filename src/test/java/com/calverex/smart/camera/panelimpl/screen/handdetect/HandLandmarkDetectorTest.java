/*
 * Exercises the hand landmark detector singleton: init is refused for an empty model buffer and
 * accepted for a non-empty one, a listener then gets one result per frame labelled by the frame's
 * source, and release stops delivery and clears the initialized flag. Every frame uses one 4-byte
 * buffer for all three planes, with width and height 2 and rising timestamps.
 */
package com.calverex.smart.camera.panelimpl.screen.handdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandLandmarkDetectorTest {

    @Test
    public void framesReachListenersLabelledBySourceUntilRelease() {
        // getInstance hands back a shared detector, which this test leaves released at the end.
        HandLandmarkDetector detector = HandLandmarkDetector.getInstance();
        List<HandLandmarkResult> results = new ArrayList<>();
        IHandLandmarkResultListener listener = new IHandLandmarkResultListener() {
            @Override
            public void onResult(HandLandmarkResult result) {
                results.add(result);
            }

            @Override
            public void onError(int code, String message) {
            }
        };
        // A zero-capacity buffer is rejected, while a 16-byte one is accepted.
        assertFalse(detector.init(ByteBuffer.allocate(0)));
        assertTrue(detector.init(ByteBuffer.allocate(16)));
        detector.addListener(listener);
        ByteBuffer plane = ByteBuffer.allocate(4);
        // detectRemoteStream takes no source argument; its result is expected to be labelled
        // REMOTE.
        detector.detectRemoteStream(plane, plane, plane, 2, 2, 1L);
        detector.detectLiveStream(HandLandmarkResult.Source.LOCAL, plane, plane, plane, 2, 2, 2L);
        detector.release();
        // This frame comes after release, so the count of two shows it was dropped.
        detector.detectRemoteStream(plane, plane, plane, 2, 2, 3L);

        assertEquals(2, results.size());
        assertEquals(HandLandmarkResult.Source.REMOTE, results.get(0).getSource());
        assertEquals(HandLandmarkResult.Source.LOCAL, results.get(1).getSource());
        // Blank planes are expected to yield no gesture.
        assertEquals(GestureType.NONE, results.get(1).getGesture());
        assertFalse(detector.isInitialized());
    }
}
