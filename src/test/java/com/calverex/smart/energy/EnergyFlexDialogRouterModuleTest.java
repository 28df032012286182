/*
 * Routes "RouterEnergyflexDialog" for a device in a new home. It checks that no dialog shows while
 * the device has no schedule for today, and that a dialog showing today's slot appears once the
 * slot's start and end properties are set. A second test checks that a throttled click listener
 * drops a repeat click. The first test records the previous home so that restore can switch back
 * and remove the added home; restore does this only when a home was added.
 */
package com.calverex.smart.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.energy.card.R;
import com.calverex.smart.energy.card.api.EnergyEmsDevicePropertySetBusiness;
import com.calverex.smart.energy.card.api.bean.PropertySetSettingItem;
import com.calverex.smart.energy.card.utils.ClickThrottleExtKt;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class EnergyFlexDialogRouterModuleTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, which maps Sunday (1) to "sun_day" and Saturday
     * (7) to "sat_day".
     */
    private static final String[] DAYS = {"sun_day", "mon_day", "tue_day", "wed_day", "thu_day", "fri_day", "sat_day"};
    private AbsFamilyService family;
    private long previousHome;
    private String previousName;
    private long addedHome;

    @After
    public void restore() {
        if (addedHome != 0L) {
            family.switchCurrentFamily(previousHome, previousName);
            ThingHomeDataManager.getInstance().removeHome(addedHome);
        }
        CloudSession.forget();
    }

    /** The dialog the route showed, or null. */
    private Dialog routeFlexDialog(String devId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        // The latest dialog is captured before routing because an earlier dialog stays latest when
        // the route shows none. Only a new instance counts as shown.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(activity, "RouterEnergyflexDialog", bundle)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == before ? null : shown;
    }

    @Test
    public void flexDialogShowsTheDevicesSlotOfTodayFromItsSchedule() {
        CloudSession.signIn();
        family = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        previousHome = family.getCurrentHomeId();
        previousName = family.getCurrentFamilyName();
        addedHome = FamilyManagerCoreKit.addFamily("Solar house", null).getHomeId();
        family.switchCurrentFamily(addedHome, "Solar house");
        DeviceBean ems = new DeviceBean();
        ems.setDevId("ems-1");
        ems.setName("Battery");
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, ems);

        assertNull(routeFlexDialog("ems-1"));

        // On a Wednesday, DAY_OF_WEEK is 4, which gives the prefix "user_wed_day_time1_" and keys
        // ending in "start" and "end".
        String today = "user_" + DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] + "_time1_";
        new EnergyEmsDevicePropertySetBusiness().setProperty("ems-1", "ems-1", Arrays.asList(
                new PropertySetSettingItem(today + "start", "0800"),
                new PropertySetSettingItem(today + "end", "1230")), ok -> kotlin.Unit.INSTANCE);
        // Lets the property writes posted to the main looper finish before the dialog is routed
        // again.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = routeFlexDialog("ems-1");
        assertTrue(dialog.isShowing());
        // The values "0800" and "1230" are expected to appear as "08:00-12:30" at the end of the
        // text.
        assertTrue(((TextView) dialog.findViewById(R.id.d0)).getText().toString().endsWith("08:00-12:30"));
    }

    @Test
    public void throttledClickDropsARepeatWithinTheWindow() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        AtomicInteger clicks = new AtomicInteger();
        // With a 60,000 ms window, both back-to-back clicks fall inside it, so only the first
        // reaches the listener.
        ClickThrottleExtKt.setThrottledClickListener(view, 60_000L, v -> {
            clicks.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });

        view.performClick();
        view.performClick();

        assertEquals(1, clicks.get());
    }
}
