/*
 * Exercises the TV profile screen: it shows the logged-in user's name and initial, labels its rows
 * and logout button, hides the user agreement row when no link is stored, opens the web page
 * activity for the privacy policy and logs out only once a dialog is confirmed. The second test
 * logs out and expects the start activity to open with its task cleared and the weather listener
 * to be told the card is hidden. Both tests touch global state (the user session, the privacy
 * preference and the weather listener), so tearDown resets the preference and the second test
 * removes its listener in a finally block.
 */
package com.calverex.smart.homepage.light.profile

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.LightWeatherUIDataManager
import com.calverex.smart.light.scene.room.api.WeatherDataListener
import com.smart.tv.TvStartupActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LightTvProfileActivityTest {

    @After
    fun tearDown() {
        // An empty value is stored so a later test's profile screen finds no privacy link left
        // over from this one.
        PreferencesUtil.set("common_config_privacy", "")
    }

    @Test
    fun showsUserAndOpensPolicyAndLogsOutAfterConfirm() {
        // A user bean with ids and a nickname is logged in before the activity starts, since the
        // screen reads the user while it is set up.
        ThingHomeSdk.getUserInstance().loginSuccess(User().apply {
            uid = "u1"
            sid = "s1"
            nickName = "Alice"
        })
        PreferencesUtil.set("common_config_privacy", "https://example.com/privacy")

        val activity = Robolectric.buildActivity(LightTvProfileActivity::class.java).setup().get()
        assertEquals("Alice", activity.findViewById<TextView>(R.id.tv_profile_name).text.toString())
        // The fallback avatar shows the first letter of the nickname set above.
        assertEquals("A", activity.findViewById<TextView>(R.id.tv_avatar_fallback).text.toString())
        // Each row and button reads what it does.
        assertEquals("User Agreement", label(activity.findViewById(R.id.item_user_agreement)))
        assertEquals("Privacy Policy", label(activity.findViewById(R.id.item_privacy_policy)))
        assertEquals("Log Out", activity.findViewById<TextView>(R.id.btn_logout).text.toString())
        // No agreement URL is stored, so only the privacy policy link shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.item_user_agreement).visibility)

        // The click is expected to start an activity, which the shadow records instead of
        // launching.
        activity.findViewById<View>(R.id.item_privacy_policy).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(LightTvWebViewActivity::class.java.name, web.component?.className)
        // The URL passed under "extra_url" is the preference value stored before the activity
        // started.
        assertEquals("https://example.com/privacy", web.getStringExtra("extra_url"))

        activity.findViewById<View>(R.id.btn_logout).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The logout button alone leaves the session logged in; only the dialog's confirm ends it.
        assertTrue(ThingHomeSdk.getUserInstance().isLogin)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // Drains logout work posted to the main looper before the session is checked.
        ShadowLooper.idleMainLooper()
        assertFalse(ThingHomeSdk.getUserInstance().isLogin)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun logoutOpensTheStartPageAndTellsTheModules() {
        // Starts from a signed-in session so the logout below has a session to end.
        CloudSession.signIn()
        val weatherShown = mutableListOf<Boolean>()
        LightWeatherUIDataManager.setWeatherDataListener(object : WeatherDataListener {
            override fun onWeatherDataChanged(dataBean: WeatherDataBean, visible: Boolean) {
                weatherShown.add(visible)
            }
        })
        try {
            val activity = Robolectric.buildActivity(LightTvProfileActivity::class.java).setup().get()
            activity.findViewById<View>(R.id.btn_logout).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
            ShadowLooper.idleMainLooper()

            assertFalse(ThingHomeSdk.getUserInstance().isLogin)
            val start = shadowOf(activity).nextStartedActivity
            assertEquals(TvStartupActivity::class.java.name, start.component?.className)
            // Tests only the clear-task bit, so other flags on the intent do not affect the
            // result.
            assertTrue(start.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
            // LightOemRoomApp heard global_user_event with login false and hid the weather card.
            assertEquals(listOf(false), weatherShown)
        } finally {
            // The finally block removes the listener even when an assertion fails, so later tests
            // do not report into weatherShown.
            LightWeatherUIDataManager.setWeatherDataListener(null)
        }
    }

    /**
     * Takes the row's first child as its label; the cast fails if that child is not a TextView.
     */
    private fun label(row: ViewGroup): String = (row.getChildAt(0) as TextView).text.toString()
}
