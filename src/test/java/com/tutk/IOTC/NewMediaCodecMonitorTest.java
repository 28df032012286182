/*
 * Checks that a horizontal fling on NewMediaCodecMonitor becomes camera control commands.
 * Attaching the monitor to a Camera on channel 0 also registers it there, which getHardSnapshot(0)
 * shows. A right-to-left fling then sends two IO control payloads, and detaching clears the
 * registration.
 */
package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewMediaCodecMonitorTest {

    @Test
    public void aLeftSwipeTurnsTheAttachedCameraLeftThenStopsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewMediaCodecMonitor monitor = new NewMediaCodecMonitor(activity, null);
        Camera camera = new Camera();
        monitor.attachCamera(camera, 0);
        assertSame(monitor, camera.getHardSnapshot(0));

        long now = SystemClock.uptimeMillis();
        // Down at x 400 and up at x 100 gives 300 pixels of travel to the left with none on y, and
        // the velocity of -3000 also points left.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400f, 200f, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100f, 200f, 0);
        monitor.onFling(down, up, -3000f, 0f);
        // Two seconds of virtual time let any follow-up the monitor scheduled on the main looper
        // run before the sent data is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        List<byte[]> sent = camera.getSentIOCtrlData();
        // Exactly two payloads are expected, and their first bytes tell them apart: 6 for the
        // first and 0 for the second.
        assertEquals(2, sent.size());
        assertEquals(4097, camera.getSentIOCtrlTypes().get(0)[1]);
        assertEquals(6, sent.get(0)[0]);
        assertEquals(0, sent.get(1)[0]);

        monitor.deattachCamera();
        assertEquals(null, camera.getHardSnapshot(0));
    }
}
