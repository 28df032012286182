package com.calverex.smart.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.energy.card.utils.ClickThrottleExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class EnergyFlexDialogRouterModuleTest {

    @Test
    public void flexDialogRouteAsksTheCloudAndShowsNothingWithoutAPlan() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("devId", "ems-1");

        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(activity, "RouterEnergyflexDialog", bundle)));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void throttledClickDropsARepeatWithinTheWindow() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        AtomicInteger clicks = new AtomicInteger();
        ClickThrottleExtKt.setThrottledClickListener(view, 60_000L, v -> {
            clicks.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });

        view.performClick();
        view.performClick();

        assertEquals(1, clicks.get());
    }
}
