/*
 * Checks that cloud requests are held back until the user agrees to the privacy policy. It resets
 * the static agreement flags and restarts SmartApplication as a fresh process would, then loads
 * ChooseTimeZoneActivity's list. Before agreement the list stays empty and a toast names the
 * refused request. Clicking agree on TvStartupActivity, or being signed in before start, lets the
 * list load.
 */
package com.smart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calverex.sample.R;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.initializer.custompipeline.UserAgreeScenarioType;
import com.calverex.smart.personal.timezone.activity.ChooseTimeZoneActivity;
import com.smart.tv.TvStartupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    /**
     * The flags are static, so they are set back to agreed after each test; otherwise later tests
     * in the same process would find their requests held.
     */
    @After
    public void agreementKept() {
        UserAgreeScenarioType.isStartUserAgreeTask = true;
        UserAgreeScenarioType.isAgree = true;
    }

    /** As at a process's first start: a new network client, nothing agreed. */
    private static void firstStart() {
        // A fresh client is installed so nothing from an earlier start carries over into the
        // requests made after this one.
        ThingSmartNetWork.setOkHttpClient(new OkHttpClient());
        UserAgreeScenarioType.isStartUserAgreeTask = false;
        UserAgreeScenarioType.isAgree = false;
        SmartApplication.start(RuntimeEnvironment.getApplication());
    }

    private static ChooseTimeZoneActivity timezones() {
        ChooseTimeZoneActivity page = Robolectric.buildActivity(ChooseTimeZoneActivity.class).setup().get();
        // Runs the main-looper tasks the page posted, so its list request has been answered or
        // refused before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void startHoldsCloudRequestsUntilAgree() {
        firstStart();
        assertEquals(0, timezones().adapter.getItemCount());
        assertEquals("thing.m.timezone.list: NOT AGREE PRIVACY POLICY", ShadowToast.getTextOfLatestToast());

        // Agreement is given through the startup page's agree button, as a user would give it.
        TvStartupActivity startup = Robolectric.buildActivity(TvStartupActivity.class).setup().get();
        startup.findViewById(R.id.btn_agree).performClick();
        assertTrue(timezones().adapter.getItemCount() > 0);
    }

    @Test
    public void signedInUserPassesAtStart() {
        // Signing in before start is enough for requests to pass, with no click on agree.
        CloudSession.signIn();
        firstStart();
        assertTrue(timezones().adapter.getItemCount() > 0);
    }
}
