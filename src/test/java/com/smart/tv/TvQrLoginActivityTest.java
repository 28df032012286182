/*
 * Drives the TV QR login screen under Robolectric. Each test builds the screen with an optional
 * country-code extra, then moves the paused main looper forward by set amounts of virtual time, so
 * token requests, polling and expiry run in a fixed order. Each test then reads the activity's
 * qrToken field and the status text in its view binding to see which state the screen reached: a
 * shown QR code, an empty or rejected country code, a confirmed login, or an expired token.
 */
package com.smart.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calverex.smart.android.user.QrLoginServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TvQrLoginActivityTest {

    /**
     * A null code leaves the extra out entirely, so the screen's default path is exercised; any
     * other value, even a blank one such as two spaces, is put in as given.
     */
    private TvQrLoginActivity launch(String countryCode) {
        Intent intent = new Intent();
        if (countryCode != null) {
            intent.putExtra("extra_country_code", countryCode);
        }
        TvQrLoginActivity activity = Robolectric.buildActivity(TvQrLoginActivity.class, intent).setup().get();
        // Gives queued main-thread work 100 ms of virtual time after setup, so the first token
        // request has settled before a test reads any state.
        idle(100);
        return activity;
    }

    private static void idle(long ms) {
        // The paused looper runs only the tasks that fall due within the span, so each call moves
        // the clock forward by exactly ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String status(TvQrLoginActivity activity) {
        return activity.binding.tvStatus.getText().toString();
    }

    @Test
    public void showsQrForFreshTokenAndRefreshLoadsNewOne() {
        TvQrLoginActivity activity = launch(null);
        String first = activity.qrToken;
        assertNotNull(first);
        assertNotNull(activity.binding.ivQrCode.getDrawable());
        assertEquals(activity.getString(com.calverex.sample.R.string.qr_scan_hint), status(activity));

        // Refresh must load a new token; the assertNotEquals against first fails if the old token
        // is reused.
        activity.binding.btnRefresh.performClick();
        idle(100);
        assertNotNull(activity.qrToken);
        assertNotEquals(first, activity.qrToken);
        assertNotNull(activity.binding.ivQrCode.getDrawable());
    }

    @Test
    public void emptyCountryCodeShowsMessage() {
        TvQrLoginActivity activity = launch("  ");
        assertNull(activity.qrToken);
        assertEquals(activity.getString(com.calverex.sample.R.string.qr_country_code_empty), status(activity));
    }

    @Test
    public void failedTokenRequestShowsError() {
        TvQrLoginActivity activity = launch("abc");
        // A non-numeric code makes the token request fail. The refresh button stays enabled so the
        // user can try again.
        assertTrue(status(activity).startsWith("Could not get a QR code: Invalid country code"));
        assertTrue(activity.binding.btnRefresh.isEnabled());
    }

    @Test
    public void confirmedTokenLogsInAndOpensHome() {
        TvQrLoginActivity activity = launch("1");
        // Four seconds of polling with no confirmation must start nothing, so navigation can only
        // follow a confirm.
        idle(4000);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Marks the shown token as confirmed for user-1; the next 2000 ms let the polling notice
        // it, log the user in and open the home screen.
        assertTrue(QrLoginServer.confirm(activity.qrToken, "user-1"));
        idle(2000);
        assertTrue(TvStartupHelper.isUserLoggedIn());
        assertEquals(TvStartupHelper.HOME_ACTIVITY,
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredTokenAsksForRefresh() {
        TvQrLoginActivity activity = launch("1");
        // Idling two seconds past TOKEN_TTL_MS lets the token expire. The activity then clears
        // qrToken and shows the expired message.
        idle(QrLoginServer.TOKEN_TTL_MS + 2000);
        assertNull(activity.qrToken);
        assertEquals(activity.getString(com.calverex.sample.R.string.qr_expired), status(activity));
    }
}
