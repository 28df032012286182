/*
 * Checks that a named event sent for a context reaches observers of the bus channel formed from
 * that context's id plus the event name.
 */
package com.calverex.android.universal.apimanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TUNINativeEventManagerTest {

    @Test
    public void pluginEventsOfAContainerReachTheirNamedChannel() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TUNIContext context = new TUNIContext(activity, null);
        TUNIApiManager.onCreate(context);
        // The real 200 ms sleep and the looper idle both come before subscribing, so setup started
        // by onCreate has run first.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> received = new ArrayList<>();
        Observer<Object> observer = received::add;
        String channel = TUNIEventBus.getContextId(context) + "_onProgress";
        ThingLiveBus.with(channel).observeForever(observer);
        TUNIEventBus.sendNamedEvent(context, "onProgress", 42);
        // Idling runs any main-thread delivery before counting; exactly one value, the 42 sent, is
        // expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(42, received.get(0));

        // Removing the forever observer and destroying the manager leaves nothing behind for later
        // tests.
        ThingLiveBus.with(channel).removeObserver(observer);
        TUNIApiManager.onDestroy(context);
    }
}
