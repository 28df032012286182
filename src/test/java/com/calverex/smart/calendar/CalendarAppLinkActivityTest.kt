/*
 * Checks that a calendar event link resolves through the app's intent filters to
 * CalendarAppLinkActivity, which finishes at once and forwards the user. When signed in, it goes
 * to the mini-app loading page and from there to the mini-app page. When signed out, it goes to
 * the QR sign-in page. Teardown uninstalls the mini app and removes the user, so sign-in state
 * does not carry between tests.
 */
package com.calverex.smart.calendar

import android.content.Intent
import android.net.Uri
import com.calverex.smart.android.user.UserSession
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.calendar.applink.CalendarAppLinkActivity
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.smart.tv.TvQrLoginActivity
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.view.GZLActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLLoadingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarAppLinkActivityTest {

    @After
    fun tearDown() {
        GZLMiniAppManager.getInstance().uninstall("cal-1")
        (ThingHomeSdk.getUserInstance() as UserSession).removeUser()
    }

    /** The app resolves a calendar event's link (as ThingCalendarEventStore writes it) to this page. */
    private fun openLink(): CalendarAppLinkActivity {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits resolution to this app, so the assertion below checks the app's own
        // filter for this link.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://smarttv.applink.example/calendar/cal-1")).setPackage(app.packageName)
        // The !! fails the test when no activity in the app accepts the link.
        val info = app.packageManager.resolveActivity(intent, 0)!!
        assertEquals(CalendarAppLinkActivity::class.java.name, info.activityInfo.name)
        // The resolved class is set on the intent, so the activity is built from the same intent a
        // link would deliver.
        intent.setClassName(app, info.activityInfo.name)
        return Robolectric.buildActivity(CalendarAppLinkActivity::class.java, intent).setup().get()
    }

    /** Signed in, the link opens its mini app's page through the mini-app service and finishes. */
    @Test
    fun linkOpensItsMiniApp() {
        (ThingHomeSdk.getUserInstance() as UserSession).loginSuccess(User().apply { sid = "sid-cal" })
        // The mini app id cal-1 is the link's last path segment.
        GZLMiniAppManager.getInstance().install(MiniApp("cal-1", null, "Calendar"))

        val link = openLink()
        assertTrue(link.isFinishing)
        val loading = shadowOf(link).nextStartedActivity
        assertEquals(GZLLoadingActivity::class.java.name, loading.component!!.className)
        // The loading page is built from its recorded intent to check the second hop, to
        // GZLActivity.
        val page = Robolectric.buildActivity(GZLLoadingActivity::class.java, loading).setup().get()
        assertEquals(GZLActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    /** Signed out, the link opens the sign-in page. */
    @Test
    fun signedOutLinkOpensSignIn() {
        // With no user signed in, the same link goes to sign-in instead.
        val link = openLink()
        assertTrue(link.isFinishing)
        assertEquals(TvQrLoginActivity::class.java.name, shadowOf(link).nextStartedActivity.component!!.className)
    }
}
