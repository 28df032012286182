/*
 * Runs the time-zone page under a signed-in cloud session. After start-up its adapter must hold
 * one entry per zone ID known to java.util.TimeZone, and each entry carries a GMT offset display.
 * A zone ID passed to the presenter must become the user's zone and end the page with RESULT_OK.
 */
package com.calverex.smart.personal.timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.personal.core.bean.TimezoneBean;
import com.calverex.smart.personal.timezone.activity.ChooseTimeZoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ChooseTimeZoneActivityTest {

    /** The cloud offers the platform's zones; a chosen zone becomes the user's and ends the page. */
    @Test
    public void chosenZoneBecomesTheUsers() {
        // The sign-in happens before the page is built, so the session already exists when the
        // page loads and when the zone is later updated.
        CloudSession.signIn();

        ChooseTimeZoneActivity page = Robolectric.buildActivity(ChooseTimeZoneActivity.class).setup().get();
        // Idling lets the page's loading finish and fill the adapter before its items are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TimeZone.getAvailableIDs().length, page.adapter.getItemCount());
        TimezoneBean berlin = page.timezones.stream().filter(t -> t.getTimezoneId().equals("Europe/Berlin")).findFirst().get();
        // Europe/Berlin's standard offset is one hour ahead of GMT, which is expected to display
        // as GMT+01:00.
        assertEquals("GMT+01:00", berlin.getDisplay());
        assertEquals("Time zone", page.getTitle().toString());

        page.presenter.updateTimezone("Europe/Berlin");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Europe/Berlin", ThingHomeSdk.getUserInstance().getUser().getTimezoneId());
    }
}
