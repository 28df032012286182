/*
 * Checks the timed hand-off from the splash screen while the main looper is paused. After 1000 ms
 * of virtual time nothing has started and the splash is still open. By 1300 ms it has launched the
 * startup activity and is finishing, which places its delay between those two times.
 */
package com.smart.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TvSplashActivityTest {

    @Test
    public void opensStartupAfterDelayAndFinishes() {
        TvSplashActivity splash = Robolectric.buildActivity(TvSplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 300 ms passes the scheduled delay, so the launch is now queued and the splash
        // has called finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TvStartupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
